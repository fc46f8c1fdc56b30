/*
 * Describes one server setting entry: descriptive strings, a value, and a list of key/value Extend
 * entries that carry per-request options. getCacheTime, isPost and reTry look up cache_time,
 * http_method and reTry in that list, with defaults of 0, true and true. setHttpMethod writes the
 * http_method entry, and getHttpEncrypt parses the http_encrypt entry as JSON into an EncryptMode
 * and keeps it. The model and its Extend entries are Parcelable, written and read in a matching
 * fixed order.
 */
package com.brabevel.net.business.base.impls;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brabevel.net.business.base.parser.ParserFactory;

import java.util.ArrayList;
import java.util.Objects;

public class SettingNoteModel implements Parcelable {

    /**
     * These are the Extend keys the accessors below look for. Matching is exact, so case must
     * agree.
     */
    public static final String CACHE_TIME = "cache_time";
    public static final String HTTP_METHOD = "http_method";
    public static final String RETRY = "reTry";
    public static final String HTTP_ENCRYPT = "http_encrypt";
    public String name;
    public String describe;
    public String id;
    public String extend;
    public ArrayList<Extend> ext;
    public String key;
    public String value;
    public EncryptMode encryptMode;
    public int value_type;

    /**
     * Reads the fields in the order writeToParcel writes them, starting with the nested
     * EncryptMode. Afterwards ext is never null, though it may be empty.
     */
    protected SettingNoteModel(Parcel in) {
        encryptMode = in.readParcelable(EncryptMode.class.getClassLoader());
        value_type = in.readInt();
        value = in.readString();
        key = in.readString();
        name = in.readString();
        describe = in.readString();
        id = in.readString();
        extend = in.readString();
        ext = new ArrayList<>();
        in.readList(ext, Extend.class.getClassLoader());
    }

    /**
     * Stores the first argument in extend and the second in value. key, name and ext stay null, so
     * the ext-based accessors return their defaults.
     */
    public SettingNoteModel(String extend, String jsonData) {
        this.extend = extend;
        this.value = jsonData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the first cache_time entry with a non-empty value, parsed as a long. Entries with an
     * empty value are passed over, and a non-numeric value throws NumberFormatException. With no
     * ext or no match the result is 0.
     */
    public long getCacheTime() {
        if (ext == null || ext.size() == 0) return 0;
        for (Extend e : ext) {
            if (TextUtils.equals(e.key, CACHE_TIME)) {
                if (!TextUtils.isEmpty(e.value))
                    return Long.parseLong(e.value);
            }
        }
        return 0;
    }

    /**
     * Only the first http_method entry counts. Its value "1" gives true, and any other value,
     * including null, gives false. Without such an entry the answer is true.
     */
    public boolean isPost() {
        if (ext == null || ext.size() == 0) return true;
        for (Extend e : ext) {
            if (TextUtils.equals(e.key, HTTP_METHOD)) {
                return TextUtils.equals(e.value, "1");
            }
        }
        return true;
    }

    /**
     * Follows the same rule as isPost for the reTry entry: "1" means true, any other value means
     * false, and no entry means true.
     */
    public boolean reTry() {
        if (ext == null || ext.size() == 0) return true;
        for (Extend e : ext) {
            if (TextUtils.equals(e.key, RETRY)) {
                return TextUtils.equals(e.value, "1");
            }
        }
        return true;
    }

    /**
     * Replaces the value of an existing http_method entry, or appends one. indexOf finds the
     * stored entry because Extend equality compares only keys, so new Extend(HTTP_METHOD) matches
     * it whatever its value. For example, setHttpMethod(1) makes isPost() return true.
     */
    public void setHttpMethod(int method) {
        Extend e = new Extend(HTTP_METHOD);
        if (ext == null) {
            ext = new ArrayList<Extend>();
            e.value = String.valueOf(method);
            ext.add(e);
        } else {
            int i = ext.indexOf(e);
            if (i >= 0) {
                ext.get(i).value = String.valueOf(method);
            } else {
                e.value = String.valueOf(method);
                ext.add(e);
            }
        }
    }

    /**
     * Returns the kept encryptMode first, including one restored from a Parcel. Otherwise it
     * parses the first http_encrypt entry whose value is longer than one character and keeps the
     * result. Entries of length 0 or 1 are skipped, and null is returned when none qualifies.
     */
    public EncryptMode getHttpEncrypt() {
        if (encryptMode != null) return encryptMode;
        if (ext == null || ext.size() == 0) return null;
        for (Extend e : ext) {
            if (TextUtils.equals(e.key, HTTP_ENCRYPT)) {
                if (!TextUtils.isEmpty(e.value) && e.value.length() > 1) {
                    encryptMode = ParserFactory.getInstance().getGsonParser().parserT(e.value, EncryptMode.class);
                    return encryptMode;
                }
            }
        }
        return null;
    }

    /**
     * A key/value pair whose equals and hashCode use only key, so two entries with the same key
     * and different values are equal.
     */
    public static class Extend implements Parcelable {
        public String value;
        public String key;

        public Extend() {

        }

        public Extend(String k) {
            key = k;
        }

        /**
         * Reads value, then key, matching writeToParcel.
         */
        protected Extend(Parcel in) {
            value = in.readString();
            key = in.readString();
        }
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(value);
            dest.writeString(key);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (!(obj instanceof Extend)) {
                return false;
            } else {
                Extend extend = (Extend) obj;
                return Objects.equals(this.key, extend.key);
            }
        }

        @Override
        public int hashCode() {
            return Objects.hash(key);
        }

        public static final Creator<Extend> CREATOR = new Creator<Extend>() {
            @Override
            public Extend createFromParcel(Parcel in) {
                return new Extend(in);
            }

            @Override
            public Extend[] newArray(int size) {
                return new Extend[size];
            }
        };

    }

    /**
     * Writes the nested EncryptMode first, then the scalar fields, then ext as a list of
     * Parcelable Extend items. The Parcel constructor must read them back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(encryptMode, flags);
        dest.writeInt(value_type);
        dest.writeString(value);
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(describe);
        dest.writeString(id);
        dest.writeString(extend);
        dest.writeList(ext);
    }


    public static final Creator<SettingNoteModel> CREATOR = new Creator<SettingNoteModel>() {
        @Override
        public SettingNoteModel createFromParcel(Parcel in) {
            return new SettingNoteModel(in);
        }

        @Override
        public SettingNoteModel[] newArray(int size) {
            return new SettingNoteModel[size];
        }
    };
}
