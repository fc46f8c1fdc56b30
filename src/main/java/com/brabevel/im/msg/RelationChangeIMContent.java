/*
 * Carries a uid and an integer relation value. It is parcelled as a string followed by an int, and
 * rendered as JSON with the keys uid and relation. Its push text is null.
 */
package com.brabevel.im.msg;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationChangeIMContent implements IMContent {

    String uid;
    int relation;


    public RelationChangeIMContent() {
    }

    /**
     * Reads uid then relation, the order writeToParcel writes them; swapping them would misread
     * the int as a string.
     */
    protected RelationChangeIMContent(Parcel in) {
        uid = in.readString();
        relation = in.readInt();
    }

    public static final Parcelable.Creator<RelationChangeIMContent> CREATOR = new Parcelable.Creator<RelationChangeIMContent>() {
        @Override
        public RelationChangeIMContent createFromParcel(Parcel in) {
            return new RelationChangeIMContent(in);
        }

        @Override
        public RelationChangeIMContent[] newArray(int size) {
            return new RelationChangeIMContent[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public int getRelation() {
        return relation;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    @Override
    public String jsonForm(boolean is_API) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("uid", uid);
            jo.put("relation", relation);
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getPushText() {
        return null;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeInt(relation);
    }
}
