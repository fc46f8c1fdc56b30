/*
 * A Layout that adds an animation id, a nested layout, a business string and a cancelable flag,
 * all carried through a Parcel after the Layout and View fields. The parcel constructor and
 * writeToParcel must keep the same order: anim, layout, business, then cancelable.
 */
package com.solbelio.dui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Window extends Layout implements Parcelable{
    /**
     * animation ID,please to get animation by ResourcesManager#findAnimation(String)
     */
    public int anim;
    public Layout layout;
    public String business;
    public boolean cancelable;
    public Window() {

    }

    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator<Window> CREATOR = new Creator<Window>() {
        @Override
        public Window createFromParcel(Parcel source) {
            return new Window(source);
        }

        @Override
        public Window[] newArray(int size) {
            return new Window[size];
        }
    };
    protected Window(Parcel source) {
        super(source);
        this.anim = source.readInt();
        // The nested layout is read with Layout's class loader. It may come back null when a null
        // layout was written.
        this.layout = source.readParcelable(Layout.class.getClassLoader());
        this.business = source.readString();
        this.cancelable = source.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.anim);
        dest.writeParcelable(this.layout, flags);
        dest.writeString(this.business);
        // The boolean is written as one byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte(this.cancelable ? (byte) 1 : 0);
    }
}
