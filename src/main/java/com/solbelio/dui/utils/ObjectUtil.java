/*
 * Converts objects to and from byte-based strings and makes copies by round-tripping them, using
 * Android Parcel for Parcelable objects and Java serialization for Serializable ones. The string
 * forms come in pairs: object2string(Parcelable) is read back by unmarshall(String, Creator), and
 * object2string(Serializable) is read back by string2serializable. Most methods print failures and
 * return null instead of throwing.
 */
package com.solbelio.dui.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public class ObjectUtil {

    /**
     * writeParcelable stores the class name ahead of the fields. Rewinding to position 0 lets
     * readParcelable start from that header, and it resolves the class with obj's class loader, so
     * obj must be non-null.
     */
    public static <T> T parcelableCopy(Parcelable obj) {
        Parcel p = null;
        try {
            p = Parcel.obtain();
            p.writeParcelable(obj, 0);
            p.setDataPosition(0);
            return p.readParcelable(obj.getClass().getClassLoader());
        } finally {
            // recycle returns the Parcel to the pool, which is safe because the copy has already
            // been fully read out.
            p.recycle();
        }
    }

    /**
     * Only the fields are written, with no class header, so the string can be decoded only with
     * the matching Creator through unmarshall(String, Creator). Base64.DEFAULT inserts line
     * breaks, and the decoder uses the same flag.
     */
    public static String object2string(Parcelable obj) {
        Parcel p = null;
        try {
            p = Parcel.obtain();
            obj.writeToParcel(p, 0);
            return Base64.encodeToString(p.marshall(), Base64.DEFAULT);
        } finally {
            p.recycle();
        }
    }


    /**
     * src and every object reachable from it must be Serializable. Otherwise writeObject throws,
     * and the exception is caught and null is returned, as for any other failure.
     */
    public static Object deepCopy(Object src) {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Object string2serializable(String src) {
        if (TextUtils.isEmpty(src)) return null;
        try {
            // ISO-8859-1 maps each char back to exactly one byte, which reverses the encoding used
            // in object2string(Serializable).
            ByteArrayInputStream byteIn = new ByteArrayInputStream(src.getBytes(StandardCharsets.ISO_8859_1));
            ObjectInputStream in = new ObjectInputStream(byteIn);

            Object copy = in.readObject();
            in.close();
            byteIn.close();

            return copy;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String object2string(Serializable src) {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);
            // ISO-8859-1 maps every byte value 0 to 255 to one char, so arbitrary serialized bytes
            // survive the trip through a String.
            String serialized = byteOut.toString("ISO-8859-1");
            out.close();
            byteOut.close();
            return serialized;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns a Parcel that the caller owns and must recycle, rewound to position 0 so it can be
     * read from the start. A null array gives null.
     */
    public static Parcel unmarshall(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        return parcel;
    }

    public static <T> T unmarshall(String sPara, Parcelable.Creator<T> p) {
        // sPara must hold only the fields, in the form object2string(Parcelable) produces, because
        // createFromParcel reads them directly with no class header.
        byte[] bytes = Base64.decode(sPara, Base64.DEFAULT);
        Parcel parcel = unmarshall(bytes);
        try {
            return p.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
