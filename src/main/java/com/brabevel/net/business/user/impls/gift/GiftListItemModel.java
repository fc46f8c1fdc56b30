/*
 * Holds one gift or goods entry (its ids, icon, text keys, count, sale-time strings and integer
 * flags, plus a nested GiftModel and UserModel) and moves it across Android Parcels. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order after the BaseModel
 * part, because a Parcel is read back strictly in sequence. CREATOR ties the two together for the
 * framework. The getters and setters are plain field access with no checks.
 */
package com.brabevel.net.business.user.impls.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.contribution.GiftModel;

public class GiftListItemModel extends BaseModel {

    /**
     * The order in which the fields are declared differs from the parcel order. Only the order in
     * writeToParcel and in the Parcel constructor has to agree.
     */
    GiftModel goods;
    int itemType;
    String gid;
    String icon;
    String nameKey;
    String introduce;
    String id;
    String sid;
    String number;
    UserModel userModel;

    String start_sell_time;
    String end_sell_time;
    String selling_time;
    int is_time_limited;
    int is_continue;
    int times;

    public GiftListItemModel() {
    }

    /**
     * Reads BaseModel's fields first via super(in), then this class's fields in exactly the order
     * writeToParcel wrote them. Adding or moving a field on one side only shifts every later read,
     * for example reading an int where a String was written.
     */
    protected GiftListItemModel(Parcel in) {
        super(in);
        gid = in.readString();
        icon = in.readString();
        nameKey = in.readString();
        introduce = in.readString();
        // Nested models are read with their own class loader, and a null written by
        // writeParcelable comes back as null.
        goods = in.readParcelable(GiftModel.class.getClassLoader());
        id = in.readString();
        sid = in.readString();
        number = in.readString();
        userModel = in.readParcelable(UserModel.class.getClassLoader());
        // itemType is read after userModel rather than where it is declared, to mirror
        // writeToParcel.
        itemType = in.readInt();
        start_sell_time = in.readString();
        end_sell_time = in.readString();
        selling_time = in.readString();
        is_time_limited = in.readInt();
        is_continue=in.readInt();
        times=in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }



    public String getEnd_sell_time() {
        return end_sell_time;
    }

    public String getGid() {
        return gid;
    }

    public GiftModel getGoods() {
        return goods;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getIs_continue() {
        return is_continue;
    }

    public int getIs_time_limited() {
        return is_time_limited;
    }

    public int getItemType() {
        return itemType;
    }

    public String getNameKey() {
        return nameKey;
    }

    public String getNumber() {
        return number;
    }

    public String getSelling_time() {
        return selling_time;
    }

    public String getSid() {
        return sid;
    }

    public String getStart_sell_time() {
        return start_sell_time;
    }

    public int getTimes() {
        return times;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setEnd_sell_time(String end_sell_time) {
        this.end_sell_time = end_sell_time;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setGoods(GiftModel goods) {
        this.goods = goods;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIs_continue(int is_continue) {
        this.is_continue = is_continue;
    }

    public void setIs_time_limited(int is_time_limited) {
        this.is_time_limited = is_time_limited;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setNameKey(String nameKey) {
        this.nameKey = nameKey;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSelling_time(String selling_time) {
        this.selling_time = selling_time;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStart_sell_time(String start_sell_time) {
        this.start_sell_time = start_sell_time;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    /**
     * Writes the base part first, then 16 fields in the order the Parcel constructor reads them. A
     * new field must be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(gid);
        dest.writeString(icon);
        dest.writeString(nameKey);
        dest.writeString(introduce);
        dest.writeParcelable(goods, flags);
        dest.writeString(id);
        dest.writeString(sid);
        dest.writeString(number);
        dest.writeParcelable(userModel, flags);
        dest.writeInt(itemType);
        dest.writeString(start_sell_time);
        dest.writeString(end_sell_time);
        dest.writeString(selling_time);
        dest.writeInt(is_time_limited);
        dest.writeInt(is_continue);
        dest.writeInt(times);
    }

    /**
     * The framework uses this to rebuild instances, and AccountModel passes it to
     * createTypedArrayList to read its goods list.
     */
    public static final Parcelable.Creator<GiftListItemModel> CREATOR = new Parcelable.Creator<GiftListItemModel>() {
        @Override
        public GiftListItemModel createFromParcel(Parcel source) {
            return new GiftListItemModel(source);
        }

        @Override
        public GiftListItemModel[] newArray(int size) {
            return new GiftListItemModel[size];
        }
    };
}
