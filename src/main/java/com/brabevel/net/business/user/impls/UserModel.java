/*
 * Holds one user's profile as returned by the user endpoints, including nested relation, tag,
 * live-status and room models, and makes it Parcelable so it can be passed between Android
 * components. The Parcel constructor and writeToParcel must stay mirror images: each reads or
 * writes the BaseModel part first and then this class's fields in one fixed sequence. UserResponse
 * carries this class as its payload, and UserRelationModel and searchFriend nest it inside other
 * responses.
 */
package com.brabevel.net.business.user.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.UserLiveStatueModel;
import com.brabevel.net.business.system.model.BaseModel;

public class UserModel extends BaseModel implements Parcelable {
    /**
     * Fields are declared in a different order from the one they are parcelled in (enabled and
     * isLimit come before myRelationShip in the Parcel), so the constructor and writeToParcel, not
     * this list, define the layout.
     */
    private int birthday;
    private String uid;
    private String tlkg_id;
    private String ico;
    private int identity;
    private int sex;
    private String nickname;
    private int photoNumber;
    private int is_authentication;
    private int vip;
    private String status;
    private RelationModel relation;
    private UserTagModel userTags;
    private String sign;
    private int constellation;
    private int myRelationShip;
    private UserLiveStatueModel statue;
    private LiveRoomModel room;
    private float value;
    private int enabled;
    private int isLimit;

    /**
     * getUserLiveStatue and setUserLiveStatue read and write the same statue field as getStatue
     * and setStatue, so a change through either pair is visible through the other.
     */
    public UserLiveStatueModel getUserLiveStatue() {
        return statue;
    }

    public void setUserLiveStatue(UserLiveStatueModel userLiveStatue) {
        this.statue = userLiveStatue;
    }

    /**
     * An int held separately from the RelationModel in relation; both are parcelled, and neither
     * is derived from the other here.
     */
    public int getMyRelationShip() {
        return myRelationShip;
    }


    public void setMyRelationShip(int myRelationShip) {
        this.myRelationShip = myRelationShip;
    }
    /**
     * Reads values in exactly the sequence writeToParcel writes them, after super(in) restores the
     * BaseModel fields. Adding, removing or reordering a read here without the matching write
     * shifts every later value, for example an int read where a string was written, and corrupts
     * the object. Each nested model is read with its own class's loader, and a null that
     * writeParcelable stored comes back as null.
     */
    protected UserModel(Parcel in) {
        super(in);
        birthday = in.readInt();
        uid = in.readString();
        tlkg_id = in.readString();
        ico = in.readString();
        identity = in.readInt();
        sex = in.readInt();
        nickname = in.readString();
        photoNumber = in.readInt();
        is_authentication = in.readInt();
        vip = in.readInt();
        status = in.readString();
        relation = in.readParcelable(RelationModel.class.getClassLoader());
        userTags = in.readParcelable(UserTagModel.class.getClassLoader());
        sign = in.readString();
        constellation = in.readInt();
        enabled = in.readInt();
        isLimit = in.readInt();
        myRelationShip = in.readInt();
        statue = in.readParcelable(UserLiveStatueModel.class.getClassLoader());
        room = in.readParcelable(LiveRoomModel.class.getClassLoader());
        value = in.readFloat();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must run before the field writes, because the constructor calls super(in) before it
        // reads any of this class's fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(birthday);
        dest.writeString(uid);
        dest.writeString(tlkg_id);
        dest.writeString(ico);
        dest.writeInt(identity);
        dest.writeInt(sex);
        dest.writeString(nickname);
        dest.writeInt(photoNumber);
        dest.writeInt(is_authentication);
        dest.writeInt(vip);
        dest.writeString(status);
        // writeParcelable stores the concrete class name before the object, or a null marker,
        // which is why relation, userTags, statue and room may each be null and still round-trip.
        dest.writeParcelable(relation, flags);
        dest.writeParcelable(userTags, flags);
        dest.writeString(sign);
        dest.writeInt(constellation);
        dest.writeInt(enabled);
        dest.writeInt(isLimit);
        dest.writeInt(myRelationShip);
        dest.writeParcelable(statue, flags);
        dest.writeParcelable(room, flags);
        dest.writeFloat(value);
    }

    @Override
    public int describeContents() {
        // Returns 0, declaring that the flattened form holds no file descriptors or other special
        // objects.
        return 0;
    }

    /**
     * Android uses this to rebuild a UserModel from a Parcel, for instance when UserRelationModel
     * reads its user field, and to allocate typed arrays.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    /**
     * Leaves every field at its Java default (null, 0 or 0.0f); callers then fill it through the
     * setters.
     */
    public UserModel() {
    }

    public RelationModel getRelation() {
        return relation;
    }

    public void setRelation(RelationModel relation) {
        this.relation = relation;
    }

    public UserTagModel getUserTags() {
        return userTags;
    }

    public void setUserTags(UserTagModel userTags) {
        this.userTags = userTags;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTlkg_id() {
        return tlkg_id;
    }

    public void setTlkg_id(String tlkg_id) {
        this.tlkg_id = tlkg_id;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getPhotoNumber() {
        return photoNumber;
    }

    public void setPhotoNumber(int photoNumber) {
        this.photoNumber = photoNumber;
    }

    public int getIs_authentication() {
        return is_authentication;
    }

    public void setIs_authentication(int is_authentication) {
        this.is_authentication = is_authentication;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getConstellation() {
        return constellation;
    }

    public void setConstellation(int constellation) {
        this.constellation = constellation;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public LiveRoomModel getRoom() {
        return room;
    }

    public void setRoom(LiveRoomModel room) {
        this.room = room;
    }

    public UserLiveStatueModel getStatue() {
        return statue;
    }

    public void setStatue(UserLiveStatueModel statue) {
        this.statue = statue;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getIsLimit() {
        return isLimit;
    }

    public void setIsLimit(int isLimit) {
        this.isLimit = isLimit;
    }
}
