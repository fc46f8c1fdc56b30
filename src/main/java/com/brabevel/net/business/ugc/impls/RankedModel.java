/*
 * Holds one entry of a ranked list: string fields for score, sing type, three title forms, ids,
 * area and times, plus an optional SongModel, an optional UgcModel and an accompany flag. It is
 * Parcelable: writeToParcel writes twelve strings and then the flag as one byte, and the Parcel
 * constructor reached through CREATOR reads them back in the same order. song and ugcModel are not
 * part of that parcel layout, so an instance rebuilt from a Parcel has both null until they are
 * set again.
 */
package com.brabevel.net.business.ugc.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.rank.impls.SongModel;

public class RankedModel implements Parcelable {
    /**
     * The fields are package-private, so classes in this package can read and write them directly
     * as well as through the accessors.
     */
    String createTime;
    /**
     * Kept as text; any numeric ranking or comparison has to parse it first.
     */
    String rankScore;
    String singType;
    String objectId;
    String songId;
    String title;
    String titleKatakana;
    String titleHiragana;
    String ugcId;
    String userId;
    String updateTime;
    String areaId;
    /**
     * Neither this field nor ugcModel is written by writeToParcel, so neither survives a Parcel
     * round trip.
     */
    SongModel song;
    UgcModel ugcModel;
    /**
     * Carried in the Parcel as a single byte: 1 for true, 0 for false.
     */
    boolean accompany;

    public boolean isAccompany() {
        return accompany;
    }

    public void setAccompany(boolean accompany) {
        this.accompany = accompany;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public UgcModel getUgcModel() {
        return ugcModel;
    }

    public void setUgcModel(UgcModel ugcModel) {
        this.ugcModel = ugcModel;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public SongModel getSong() {
        return song;
    }

    public void setSong(SongModel song) {
        this.song = song;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRankScore() {
        return rankScore;
    }

    public void setRankScore(String rankScore) {
        this.rankScore = rankScore;
    }

    public String getSingType() {
        return singType;
    }

    public void setSingType(String singType) {
        this.singType = singType;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleKatakana() {
        return titleKatakana;
    }

    public void setTitleKatakana(String titleKatakana) {
        this.titleKatakana = titleKatakana;
    }

    public String getTitleHiragana() {
        return titleHiragana;
    }

    public void setTitleHiragana(String titleHiragana) {
        this.titleHiragana = titleHiragana;
    }

    public String getUgcId() {
        return ugcId;
    }

    public void setUgcId(String ugcId) {
        this.ugcId = ugcId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public RankedModel() {
    }

    /**
     * Reads in the same order writeToParcel writes; any non-zero byte becomes true for accompany,
     * so a written 1 reads back as true.
     */
    protected RankedModel(Parcel in) {
        this.areaId = in.readString();
        this.singType = in.readString();
        this.rankScore = in.readString();
        this.title = in.readString();
        this.titleKatakana = in.readString();
        this.titleHiragana = in.readString();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.ugcId = in.readString();
        this.userId = in.readString();
        this.songId = in.readString();
        this.objectId = in.readString();
        this.accompany = in.readByte() != 0;
    }

    /**
     * Required by the Parcelable contract to rebuild instances through the protected constructor
     * and to allocate typed arrays.
     */
    public static final Parcelable.Creator<RankedModel> CREATOR = new Parcelable.Creator<RankedModel>() {
        @Override
        public RankedModel createFromParcel(Parcel source) {
            return new RankedModel(source);
        }

        @Override
        public RankedModel[] newArray(int size) {
            return new RankedModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order defines the layout the Parcel constructor expects; a new parcelled field has to
     * be added at the same position on both sides, or every later read shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.areaId);
        dest.writeString(this.singType);
        dest.writeString(this.rankScore);
        dest.writeString(this.title);
        dest.writeString(this.titleKatakana);
        dest.writeString(this.titleHiragana);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeString(this.ugcId);
        dest.writeString(this.userId);
        dest.writeString(this.songId);
        dest.writeString(this.objectId);
        dest.writeByte(this.accompany ? (byte) 1 : (byte) 0);
    }
}
