/*
 * Holds three string identifiers (resourceId, backgroundResourceId, settingKey) on top of
 * BaseModel and round-trips them through a Parcel. The Parcel constructor reads the base part,
 * then the three strings in the order writeToParcel writes them. CREATOR connects the two for the
 * framework.
 */
package com.brabevel.net.business.user.impls.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

public class IdentifyModel extends BaseModel {

    private String resourceId;
    private String backgroundResourceId;
    private String settingKey;

    public IdentifyModel() {
    }

    /**
     * A null string written by writeString reads back as null here, so callers of the getters must
     * allow for null.
     */
    protected IdentifyModel(Parcel in) {
        super(in);
        resourceId = in.readString();
        backgroundResourceId = in.readString();
        settingKey = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public String getBackgroundResourceId() {
        return backgroundResourceId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getSettingKey() {
        return settingKey;
    }

    public void setBackgroundResourceId(String backgroundResourceId) {
        this.backgroundResourceId = backgroundResourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setSettingKey(String settingKey) {
        this.settingKey = settingKey;
    }

    /**
     * Append any new field here and at the same position in the Parcel constructor to keep the
     * sequence aligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(resourceId);
        dest.writeString(backgroundResourceId);
        dest.writeString(settingKey);
    }

    public static final Parcelable.Creator<IdentifyModel> CREATOR = new Parcelable.Creator<IdentifyModel>() {
        @Override
        public IdentifyModel createFromParcel(Parcel source) {
            return new IdentifyModel(source);
        }

        @Override
        public IdentifyModel[] newArray(int size) {
            return new IdentifyModel[size];
        }
    };
}
