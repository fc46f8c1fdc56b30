/*
 * Base bean for a parsed UI widget with an id, a type, an imported style name, a background map
 * and a style map. It can be stored through Java serialization or as a Parcelable. Maps are
 * flattened into a parcel as an int count followed by key and value strings, with -1 standing for
 * a null map. The protected read and write helpers keep that format and are reused by subclasses,
 * which append their own fields after calling the View constructor or writeToParcel.
 */
package com.solbelio.dui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class View implements Parcelable, Serializable {
    /**
     * Widget for id
     */
    public String id;
    /**
     * Class type
     */
    public String type;
    /**
     * Import style
     */
    public String import_style;
    /**
     * backgroud
     */
    public Map<String, String> bg;
    /**
     * viewGroup style
     */
    public Map<String, String> style;

    public View() {
    }


    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator<View> CREATOR = new Parcelable.Creator<View>() {
        @Override
        public View createFromParcel(Parcel source) {
            return new View(source);
        }

        @Override
        public View[] newArray(int size) {
            return new View[size];
        }
    };

    /**
     * Fields are read in the same order writeToParcel writes them: id, type, import_style, bg,
     * style.
     */
    protected View(Parcel source) {
        this.id = source.readString();
        this.type = source.readString();
        this.import_style = source.readString();
        getClass().getClassLoader();
        this.bg = readStringMap(source);
        this.style = readStringMap(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads a count, then for each entry a key and a nested string map, and returns null for -1. A
     * count of 2, for example, reads two keys, each followed by its own counted string map.
     */
    protected Map<String, Map<String, String>> readMapMap(Parcel source) {
        int count = source.readInt();
        if (count < 0) {
            return null;
        }
        Map<String, Map<String, String>> map = new HashMap<>(count);
        for (; count > 0; --count) {
            String key = source.readString();
            Map<String, String> value = readStringMap(source);
            map.put(key, value);
        }
        return map;
    }

    /**
     * A negative count returns null and zero gives an empty map. Each pair is put back by key, so
     * the order the writer used does not matter.
     */
    protected Map<String, String> readStringMap(Parcel source) {
        int count = source.readInt();
        if (count < 0) {
            return null;
        }
        Map<String, String> map = new HashMap<>(count);
        for (; count > 0; --count) {
            String key = source.readString();
            String value = source.readString();
            map.put(key, value);
        }
        return map;
    }

    @Override
    public String toString() {
        return this.id + "," + this.type;
    }

    /**
     * Writes -1 for a null map. Otherwise it writes the entry count, then each key followed by its
     * inner map, in the layout readMapMap expects.
     */
    protected void writeMapMap(Parcel dest, Map<String, Map<String, String>> custom) {
        if (custom == null) {
            dest.writeInt(-1);
            return;
        }
        Set<Map.Entry<String, Map<String, String>>> set = custom.entrySet();
        dest.writeInt(set.size());
        for (Map.Entry<String, Map<String, String>> entry : set) {
            dest.writeString(entry.getKey());
            writeStringMap(dest, entry.getValue());
        }
    }

    /**
     * Writes the count first so the reader knows how many key and value pairs follow. A null map
     * becomes -1 so it reads back as null rather than empty.
     */
    protected void writeStringMap(Parcel dest, Map<String, String> map) {
        if (map == null) {
            dest.writeInt(-1);
            return;
        }
        Set<Map.Entry<String, String>> set = map.entrySet();
        dest.writeInt(set.size());
        for (Map.Entry<String, String> entry : set) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    /**
     * Subclasses call this first and then write their own fields, so this layout must stay fixed
     * for Layout, ImportCell and Window to read back correctly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.import_style);
        writeStringMap(dest, this.bg);
        writeStringMap(dest, this.style);
    }
}
