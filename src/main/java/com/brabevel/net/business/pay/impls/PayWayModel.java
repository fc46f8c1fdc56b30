/*
 * Describes one payment option in the channel list: a display name, a numeric id, a key, a value,
 * an extend string and a list of key/value extras. The class and its nested extra type are both
 * Parcelable. Each writes its fields in a fixed order that its Parcel constructor reads back in
 * the same order. The outer class handles its parent's fields first and its extras list last, and
 * each extra goes through the nested type's own Parcelable code. After unparceling, the extras
 * field always holds a list object, which a freshly built instance does not.
 */
package com.brabevel.net.business.pay.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PayWayModel extends BaseModel {
    private String extend;
    private String name;
    private int id;
    private String value;
    private String key;
    /**
     * Extra key/value pairs for this option; this is null on a new instance until set.
     */
    private List<ExtBean> ext;

    public List<ExtBean> getExt() {
        return ext;
    }

    public void setExt(List<ExtBean> ext) {
        this.ext = ext;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public PayWayModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.extend);
        dest.writeString(this.name);
        dest.writeInt(this.id);
        dest.writeString(this.value);
        dest.writeString(this.key);
        // The list goes last; writeList hands each element to ExtBean's writeToParcel.
        dest.writeList(this.ext);
    }

    /**
     * Reads follow writeToParcel exactly: parent fields, then extend, name, id, value and key,
     * then the list.
     */
    protected PayWayModel(Parcel in) {
        super(in);
        this.extend = in.readString();
        this.name = in.readString();
        this.id = in.readInt();
        this.value = in.readString();
        this.key = in.readString();
        // A fresh list is created first because readList adds elements into an existing list
        // rather than returning one.
        this.ext = new ArrayList<ExtBean>();
        // ExtBean's class loader lets readList find ExtBean.CREATOR for each element.
        in.readList(this.ext, ExtBean.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild a payment option from a Parcel.
     */
    public static final Parcelable.Creator<PayWayModel> CREATOR = new Parcelable.Creator<PayWayModel>() {
        @Override
        public PayWayModel createFromParcel(Parcel source) {
            return new PayWayModel(source);
        }

        @Override
        public PayWayModel[] newArray(int size) {
            return new PayWayModel[size];
        }
    };

    /**
     * A single key/value extra of a payment option. It implements Parcelable directly rather than
     * extending BaseModel, so it has no parent fields to write or read.
     */
    public static class ExtBean implements Parcelable {
        private String value;
        private String key;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public ExtBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Value is written before key, and the Parcel constructor reads them back in that same
            // order.
            dest.writeString(this.value);
            dest.writeString(this.key);
        }

        protected ExtBean(Parcel in) {
            this.value = in.readString();
            this.key = in.readString();
        }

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
}
