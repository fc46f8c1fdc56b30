/*
 * One entry from an outside friend source: source id, uid, open id, name and fuid, plus the
 * matching user model that ThirdUserListModel.reForm attaches by looking up fuid. The entry and
 * its attached user both travel through a parcel after the base fields.
 */
package com.brabevel.net.business.user.impls;

import android.os.Parcel;

import com.brabevel.net.business.system.model.BaseModel;

public class ThirdUserMode extends BaseModel {
    public ThirdUserMode() {
    }

    private int sourceid;
    private String uid;
    private String openid;
    private String name;
    /**
     * fuid is the key reForm uses to find the user in the list model's users map; an entry whose
     * fuid has no match keeps its current user.
     */
    private String fuid;
    /**
     * The user is package-visible, and reForm assigns it through setUser after filling in vip and
     * relation.
     */
    UserModel user;

    public String getFuid() {
        return fuid;
    }

    public String getName() {
        return name;
    }

    public String getOpenid() {
        return openid;
    }

    public int getSourceid() {
        return sourceid;
    }

    public String getUid() {
        return uid;
    }

    public UserModel getUser() {
        return user;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setSourceid(int sourceid) {
        this.sourceid = sourceid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    /**
     * Reads the base fields, then sourceid, uid, openid, name, fuid and the nested user, in
     * writeToParcel's order. The nested user is last on both sides, and any new field must sit at
     * the same place in both methods.
     */
    protected ThirdUserMode(Parcel in) {
        super(in);
        sourceid = in.readInt();
        uid = in.readString();
        openid = in.readString();
        name = in.readString();
        fuid = in.readString();
        user = in.readParcelable(UserModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(sourceid);
        dest.writeString(uid);
        dest.writeString(openid);
        dest.writeString(name);
        dest.writeString(fuid);
        dest.writeParcelable(user, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThirdUserMode> CREATOR = new Creator<ThirdUserMode>() {
        @Override
        public ThirdUserMode createFromParcel(Parcel in) {
            return new ThirdUserMode(in);
        }

        @Override
        public ThirdUserMode[] newArray(int size) {
            return new ThirdUserMode[size];
        }
    };
}
