/*
 * Holds eight string settings, four for the outgoing request and four for the response. Each side
 * names a security type, a key name, a sign type and a sign key name. An instance is built with
 * the no-argument constructor and filled by setters, or rebuilt from a Parcel through CREATOR.
 * writeToParcel and the Parcel constructor must walk the fields in the same order, or a round trip
 * puts values in the wrong fields.
 */
package com.brabevel.net.business.base.impls;

import android.os.Parcel;
import android.os.Parcelable;

public class EncryptMode implements Parcelable {

    /**
     * Request-side settings. In a Parcel they appear as sign type, type, key name, sign key name,
     * which is not the order declared here.
     */
    private String RequestSecuritySignType;
    private String RequestSecuritySignKeyName;
    private String RequestSecurityKeyName;
    private String RequestSecurityType;

    /**
     * Response-side settings, written to and read from a Parcel after the four request fields,
     * again as sign type, type, key name, sign key name.
     */
    private String ResponseSecuritySignType;
    private String ResponseSecuritySignKeyName;
    private String ResponseSecurityKeyName;
    private String ResponseSecurityType;

    /**
     * Leaves every field null until the setters fill them.
     */
    public EncryptMode() {
    }

    /**
     * Reads the eight strings in exactly the order writeToParcel writes them. All of them are
     * strings, so swapping two reads here without the matching change there would not fail; it
     * would silently put values into the wrong fields.
     */
    protected EncryptMode(Parcel in) {
        RequestSecuritySignType = in.readString();
        RequestSecurityType = in.readString();
        RequestSecurityKeyName = in.readString();
        RequestSecuritySignKeyName = in.readString();
        ResponseSecuritySignType = in.readString();
        ResponseSecurityType = in.readString();
        ResponseSecurityKeyName = in.readString();
        ResponseSecuritySignKeyName = in.readString();
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getRequestSecurityKeyName() {
        return RequestSecurityKeyName;
    }

    public String getRequestSecuritySignKeyName() {
        return RequestSecuritySignKeyName;
    }

    public String getRequestSecuritySignType() {
        return RequestSecuritySignType;
    }

    public String getRequestSecurityType() {
        return RequestSecurityType;
    }

    public String getResponseSecurityKeyName() {
        return ResponseSecurityKeyName;
    }

    public String getResponseSecuritySignKeyName() {
        return ResponseSecuritySignKeyName;
    }

    public String getResponseSecuritySignType() {
        return ResponseSecuritySignType;
    }

    public String getResponseSecurityType() {
        return ResponseSecurityType;
    }

    public void setRequestSecurityKeyName(String requestSecurityKeyName) {
        RequestSecurityKeyName = requestSecurityKeyName;
    }

    public void setRequestSecuritySignKeyName(String requestSecuritySignKeyName) {
        RequestSecuritySignKeyName = requestSecuritySignKeyName;
    }

    public void setRequestSecuritySignType(String requestSecuritySignType) {
        RequestSecuritySignType = requestSecuritySignType;
    }

    public void setRequestSecurityType(String requestSecurityType) {
        RequestSecurityType = requestSecurityType;
    }

    public void setResponseSecurityKeyName(String responseSecurityKeyName) {
        ResponseSecurityKeyName = responseSecurityKeyName;
    }

    public void setResponseSecuritySignKeyName(String responseSecuritySignKeyName) {
        ResponseSecuritySignKeyName = responseSecuritySignKeyName;
    }

    public void setResponseSecuritySignType(String responseSecuritySignType) {
        ResponseSecuritySignType = responseSecuritySignType;
    }

    public void setResponseSecurityType(String responseSecurityType) {
        ResponseSecurityType = responseSecurityType;
    }

    /**
     * Writes the request fields, then the response fields. A null field is written as a null
     * string and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(RequestSecuritySignType);
        dest.writeString(RequestSecurityType);
        dest.writeString(RequestSecurityKeyName);
        dest.writeString(RequestSecuritySignKeyName);
        dest.writeString(ResponseSecuritySignType);
        dest.writeString(ResponseSecurityType);
        dest.writeString(ResponseSecurityKeyName);
        dest.writeString(ResponseSecuritySignKeyName);
    }

    /**
     * Lets Android rebuild an EncryptMode from a Parcel, as SettingNoteModel does through
     * readParcelable with this class's loader.
     */
    public static final Creator<EncryptMode> CREATOR = new Creator<EncryptMode>() {
        @Override
        public EncryptMode createFromParcel(Parcel in) {
            return new EncryptMode(in);
        }

        @Override
        public EncryptMode[] newArray(int size) {
            return new EncryptMode[size];
        }
    };


}
