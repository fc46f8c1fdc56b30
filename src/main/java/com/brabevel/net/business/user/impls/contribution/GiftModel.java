/*
 * Describes a gift item with price, grouping, source and count fields, an ExtBean of extra details
 * and a list of CharmvalueBean entries. In a Parcel, GiftModel writes its BaseModel part first and
 * then its own fields. The two nested classes implement Parcelable directly and write only their
 * own fields. ContributionModel.form() attaches instances to contributions by looking them up
 * under a gift id key.
 */
package com.brabevel.net.business.user.impls.contribution;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

import java.util.List;

public class GiftModel extends BaseModel {

    /**
     * Nested object holding extra details; it may be null, and a null value comes back as null
     * after a parcel round trip.
     */
    private ExtBean ext;
    private int price;
    private String merge_group;

    private String name;


    private int price_type;

    private String id;

    private String goods_type;

    private String source;

    private String _group;

    private int depreciation;

    /**
     * Written as a typed list, so element class names are not stored and each element is rebuilt
     * through CharmvalueBean.CREATOR.
     */
    private List<CharmvalueBean> charmvalue;
    private String nameKey;
    private int count;
    private int saleable;


    public ExtBean getExt() {
        return ext;
    }

    public void setExt(ExtBean ext) {
        this.ext = ext;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getMerge_group() {
        return merge_group;
    }

    public void setMerge_group(String merge_group) {
        this.merge_group = merge_group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice_type() {
        return price_type;
    }

    public void setPrice_type(int price_type) {
        this.price_type = price_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String get_group() {
        return _group;
    }

    public void set_group(String _group) {
        this._group = _group;
    }

    public int getDepreciation() {
        return depreciation;
    }

    public void setDepreciation(int depreciation) {
        this.depreciation = depreciation;
    }

    public List<CharmvalueBean> getCharmvalue() {
        return charmvalue;
    }

    public void setCharmvalue(List<CharmvalueBean> charmvalue) {
        this.charmvalue = charmvalue;
    }

    public String getNameKey() {
        return nameKey;
    }

    public void setNameKey(String nameKey) {
        this.nameKey = nameKey;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSaleable() {
        return saleable;
    }

    public void setSaleable(int saleable) {
        this.saleable = saleable;
    }

    /**
     * Extra details of the gift: name, icon, source, id, type, time strings and status values.
     * Unlike the outer class it does not extend BaseModel, so its parcel holds only these ten
     * fields, in declaration order.
     */
    public static class ExtBean implements Parcelable {

        /**
         * Creation and expiration times are held as strings and are not parsed in this class.
         */
        private String createtime;
        private String name;
        private String icon;
        private String source;
        private String id;
        private int type;
        private String expirationdate;
        private int enabled;
        private int status;
        private String unit_keyname;

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getExpirationdate() {
            return expirationdate;
        }

        public void setExpirationdate(String expirationdate) {
            this.expirationdate = expirationdate;
        }

        public int getEnabled() {
            return enabled;
        }

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUnit_keyname() {
            return unit_keyname;
        }

        public void setUnit_keyname(String unit_keyname) {
            this.unit_keyname = unit_keyname;
        }

        public ExtBean() {
        }

        /**
         * Reads seven strings and three ints in the order writeToParcel writes them; adding a
         * field on one side only would shift every later read.
         */
        protected ExtBean(Parcel in) {
            this.createtime = in.readString();
            this.name = in.readString();
            this.icon = in.readString();
            this.source = in.readString();
            this.id = in.readString();
            this.type = in.readInt();
            this.expirationdate = in.readString();
            this.enabled = in.readInt();
            this.status = in.readInt();
            this.unit_keyname = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * flags is not used, since every field here is a string or an int.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.createtime);
            dest.writeString(this.name);
            dest.writeString(this.icon);
            dest.writeString(this.source);
            dest.writeString(this.id);
            dest.writeInt(this.type);
            dest.writeString(this.expirationdate);
            dest.writeInt(this.enabled);
            dest.writeInt(this.status);
            dest.writeString(this.unit_keyname);
        }

        /**
         * The parameter named source here is the Parcel, not the gift's source field.
         */
        public static final Parcelable.Creator<ExtBean> CREATOR = new Parcelable.Creator<ExtBean>() {
            @Override
            public ExtBean createFromParcel(Parcel source) {
                return new ExtBean(source);
            }

            @Override
            public ExtBean[] newArray(int size) {
                return new ExtBean[size];
            }
        };
    }

    /**
     * A pair of strings, a charm value and its type id, with no BaseModel part in its parcel.
     */
    public static class CharmvalueBean implements Parcelable {

        private String charm_value;
        private String charm_type_id;

        public String getCharm_value() {
            return charm_value;
        }

        public void setCharm_value(String charm_value) {
            this.charm_value = charm_value;
        }

        public String getCharm_type_id() {
            return charm_type_id;
        }

        public void setCharm_type_id(String charm_type_id) {
            this.charm_type_id = charm_type_id;
        }

        public CharmvalueBean() {
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.charm_value);
            dest.writeString(this.charm_type_id);
        }

        /**
         * Reads charm_value and then charm_type_id, matching writeToParcel above.
         */
        protected CharmvalueBean(Parcel in) {
            this.charm_value = in.readString();
            this.charm_type_id = in.readString();
        }

        /**
         * Rebuilds each element when GiftModel reads its typed charmvalue list.
         */
        public static final Parcelable.Creator<CharmvalueBean> CREATOR = new Parcelable.Creator<CharmvalueBean>() {
            @Override
            public CharmvalueBean createFromParcel(Parcel source) {
                return new CharmvalueBean(source);
            }

            @Override
            public CharmvalueBean[] newArray(int size) {
                return new CharmvalueBean[size];
            }
        };
    }



    /**
     * Leaves every field at its Java default: null for references and 0 for numbers.
     */
    public GiftModel() {

    }


    /**
     * Reads the BaseModel part first, then fourteen fields in the exact order writeToParcel uses:
     * ext, price, merge_group, name, price_type, id, goods_type, source, _group, depreciation,
     * charmvalue, nameKey, count, saleable.
     */
    protected GiftModel(Parcel in) {
        super(in);
        // ExtBean's class loader is passed so the class name stored by writeParcelable can be
        // resolved; a null ext comes back as null.
        this.ext = (ExtBean) in.readParcelable(ExtBean.class.getClassLoader());
        this.price = in.readInt();
        this.merge_group = in.readString();
        this.name = in.readString();
        this.price_type = in.readInt();
        this.id = in.readString();
        this.goods_type = in.readString();
        this.source = in.readString();
        this._group = in.readString();
        this.depreciation = in.readInt();
        // createTypedArrayList returns a new ArrayList, or null when a null list was written, so
        // charmvalue may be null after unparceling.
        this.charmvalue  = in.createTypedArrayList(CharmvalueBean.CREATOR);
        this.nameKey = in.readString();
        this.count = in.readInt();
        this.saleable = in.readInt() ;
    }

    /**
     * Returns 0 because none of the written values are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, matching super(in) in the parcel constructor, so both sides
        // agree on where GiftModel's own fields begin.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.ext, flags);
        dest.writeInt(this.price);
        dest.writeString(this.merge_group);
        dest.writeString(this.name);
        dest.writeInt(this.price_type);
        dest.writeString(this.id);
        dest.writeString(this.goods_type);
        dest.writeString(this.source);
        dest.writeString(this._group);
        dest.writeInt(this.depreciation);
        // writeTypedList writes a count and then each element's contents without class names; a
        // null list is written as a count of -1.
        dest.writeTypedList(this.charmvalue);
        dest.writeString(this.nameKey);
        dest.writeInt(this.count);
        dest.writeInt(this.saleable);
    }

    /**
     * The Parcel framework uses this to rebuild a GiftModel, for example for
     * ContributionDetailModel's gift field, and it calls the protected parcel constructor.
     */
    public static final Parcelable.Creator<GiftModel> CREATOR = new Parcelable.Creator<GiftModel>() {
        @Override
        public GiftModel createFromParcel(Parcel in) {
            return new GiftModel(in);
        }

        @Override
        public GiftModel[] newArray(int size) {
            return new GiftModel[size];
        }
    };
}
