/*
 * A View that holds an ordered list of child views and writes them to a Parcel after its own View
 * fields. The children are stored as a count followed by each child as a Parcelable, so each
 * child's own class and CREATOR decide how it is rebuilt.
 */
package com.solbelio.dui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Layout extends View implements Parcelable {
    /**
     * children of this layout
     */
    public List<View> children;

    public Layout() {
    }

    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator<Layout> CREATOR = new Creator<Layout>() {
        @Override
        public Layout createFromParcel(Parcel source) {
            return new Layout(source);
        }

        @Override
        public Layout[] newArray(int size) {
            return new Layout[size];
        }
    };

    protected Layout(Parcel source) {
        super(source);
        int count = source.readInt();
        // a negative count marks a null list
        if (count < 0) {
            return;
        }
        this.children = new ArrayList<>(count);
        for (; count > 0; --count) {
            // Each child is loaded with this class loader, so the child's concrete class, which
            // may be a subclass, can be resolved.
            View view = source.readParcelable(Layout.class.getClassLoader());
            this.children.add(view);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null list is written as -1 so the reader can tell it apart from an empty list. An
        // empty list writes 0 and reads back as an empty ArrayList.
        if (this.children == null) {
            dest.writeInt(-1);
            return;
        }
        int count = this.children.size();
        dest.writeInt(count);
        for (int i = 0; i < count; ++i) {
            dest.writeParcelable(this.children.get(i), flags);
        }
    }
}
