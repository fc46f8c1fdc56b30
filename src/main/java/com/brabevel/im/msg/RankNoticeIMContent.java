/*
 * Carries a ranking notice: a ugc model plus an id, an area id, a time type, a name and name key,
 * a list id and a number. It is parcelled field by field in one fixed order. Its JSON is built by
 * hand, with the ugc reduced to the summary from JsonUtils.jsonUgc. The push text is a fixed
 * string that ignores every field.
 */
package com.brabevel.im.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.ugc.impls.UgcModel;

import org.json.JSONException;
import org.json.JSONObject;

public class RankNoticeIMContent implements IMContent {

    UgcModel ugc;
    private int id;
    private int areaId;
    private String timeType;
    private String name;
    private String nameKey;
    private String listId;
    private int number;

    public void setId(int id) {
        this.id = id;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameKey(String nameKey) {
        this.nameKey = nameKey;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setUgc(UgcModel ugc) {
        this.ugc = ugc;
    }

    public RankNoticeIMContent() {
    }

    /**
     * Mirrors writeToParcel exactly: ugc first, then id and areaId as ints, four strings, and
     * number last. Reads are positional, so swapping two writes of the same type would silently
     * swap their values (e.g. name and nameKey).
     */
    protected RankNoticeIMContent(Parcel in) {
        ugc = in.readParcelable(UgcModel.class.getClassLoader());
        id = in.readInt();
        areaId = in.readInt();
        timeType = in.readString();
        name = in.readString();
        nameKey = in.readString();
        listId = in.readString();
        number = in.readInt();
    }

    public static final Parcelable.Creator<RankNoticeIMContent> CREATOR = new Parcelable.Creator<RankNoticeIMContent>() {
        @Override
        public RankNoticeIMContent createFromParcel(Parcel in) {
            return new RankNoticeIMContent(in);
        }

        @Override
        public RankNoticeIMContent[] newArray(int size) {
            return new RankNoticeIMContent[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getTimeType() {
        return timeType;
    }

    public String getName() {
        return name;
    }

    public String getNameKey() {
        return nameKey;
    }

    public String getListId() {
        return listId;
    }

    public int getNumber() {
        return number;
    }

    public UgcModel getUgc() {
        return ugc;
    }

    @Override
    public String jsonForm(boolean is_API) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("id", id);
            jo.put("areaId", areaId);
            jo.put("timeType", timeType);
            jo.put("name", name);
            jo.put("nameKey", nameKey);
            jo.put("listId", listId);
            jo.put("number", number);
            jo.put("ugc", JsonUtils.jsonUgc(ugc));
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getPushText() {
        return "作品上榜";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(ugc, flags);
        dest.writeInt(id);
        dest.writeInt(areaId);
        dest.writeString(timeType);
        dest.writeString(name);
        dest.writeString(nameKey);
        dest.writeString(listId);
        dest.writeInt(number);

    }
}
