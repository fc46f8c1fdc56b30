/*
 * Holds a record-list result in two parts, a map of records and a plain list, and writes both to
 * an Android Parcel in a fixed order, map first and then list. getUgcRecord picks one record from
 * the map and caches it in a field that is not written to the parcel, so a copy rebuilt from a
 * parcel looks it up again.
 */
package com.brabevel.net.business.ugc.impls;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UgcRecordListModel implements Parcelable {

    public HashMap<String, UgcRecordModel> ugcRecordList; // 包含主唱录音信息
    public ArrayList<UgcRecordModel> list;                // 包含分部录音信息

    public UgcRecordListModel() {
    }

    public UgcRecordListModel(Parcel in) {
        // Reads in the same order that writeToParcel writes, map then list; swapping the two reads
        // would misread the parcel data.
        this.ugcRecordList = in.readHashMap(UgcRecordModel.class.getClassLoader());
        this.list = in.createTypedArrayList(UgcRecordModel.CREATOR);
    }

    public ArrayList<UgcRecordModel> getList() {
        return list;
    }

    public void setUgcRecordList(HashMap<String, UgcRecordModel> ugcRecordList) {
        this.ugcRecordList = ugcRecordList;
    }

    public void setList(ArrayList<UgcRecordModel> list) {
        this.list = list;
    }


    @Override
    public int describeContents() {
        // Returns 0 because nothing needing special handling, such as a file descriptor, is
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(this.ugcRecordList);
        dest.writeTypedList(this.list);
    }

    public static final Creator<UgcRecordListModel> CREATOR = new Creator<UgcRecordListModel>() {
        @Override
        public UgcRecordListModel createFromParcel(Parcel source) {
            return new UgcRecordListModel(source);
        }

        @Override
        public UgcRecordListModel[] newArray(int size) {
            return new UgcRecordListModel[size];
        }
    };

    /**
     * Filled on the first successful getUgcRecord call and never cleared, so setting a new map
     * later does not change what getUgcRecord returns.
     */
    private UgcRecordModel ugcRecord;

    /**
     * 返回并缓存 ugcRecordList 中的第一条录音，没有时返回 null。
     */
    public UgcRecordModel getUgcRecord() {
        if (ugcRecord != null) {
            return ugcRecord;
        }

        if (ugcRecordList != null && !ugcRecordList.isEmpty()) {
            // HashMap defines no iteration order, so the record returned is whichever entry the
            // iterator yields first, not necessarily the first one inserted.
            Set<Map.Entry<String, UgcRecordModel>> set = ugcRecordList.entrySet();
            Iterator<Map.Entry<String, UgcRecordModel>> it = set.iterator();
            if (it.hasNext()) {
                Map.Entry<String, UgcRecordModel> entry = it.next();
                ugcRecord = entry.getValue();

                return ugcRecord;
            }
        }

        return null;
    }

}
