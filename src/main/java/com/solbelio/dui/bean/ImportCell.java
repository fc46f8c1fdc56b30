/*
 * A View that also carries an import_cell reference, a per-state map of style maps and a default
 * style map, and that can be written to and rebuilt from a Parcel. The inherited View fields are
 * written first, then import_cell, custom and style. The parcel constructor reads them back in
 * that exact order using View's map helpers.
 */
package com.solbelio.dui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class ImportCell extends View implements Parcelable {
    /**
     * value of attribute android:view
     */
    public String import_cell;
    /**
     * style in selector,such as selected,focused........
     */
    public Map<String, Map<String, String>> custom;
    /**
     * default style
     */
    public Map<String, String> style;

    public ImportCell() {
    }

    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator<ImportCell> CREATOR = new Creator<ImportCell>() {
        @Override
        public ImportCell createFromParcel(Parcel source) {
            return new ImportCell(source);
        }

        @Override
        public ImportCell[] newArray(int size) {
            return new ImportCell[size];
        }
    };

    /**
     * The reads must mirror writeToParcel field by field. Changing the order in one place without
     * the other misaligns every value that follows.
     */
    protected ImportCell(Parcel source) {
        super(source);
        this.import_cell = source.readString();
        this.custom = readMapMap(source);
        this.style = readStringMap(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.import_cell);
        writeMapMap(dest, this.custom);
        writeStringMap(dest, this.style);
    }

}
