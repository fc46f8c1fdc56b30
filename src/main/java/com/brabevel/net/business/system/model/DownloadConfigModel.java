/*
 * Download configuration entry of six fields that can be parceled and rebuilt. writeToParcel
 * writes the fields in a fixed order after the base class, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.brabevel.net.business.system.model;

import android.os.Parcel;

public class DownloadConfigModel extends BaseModel
{
    private String key;
    private String name;
    private String nameKey;
    private int type;
    private String fileTypeIds;
    private String desc;

    public DownloadConfigModel()
    {
    }

    /**
     * Reads must match writeToParcel exactly: string, string, string, int, string, string.
     * Swapping two reads would put values into the wrong fields or misread the int.
     */
    protected DownloadConfigModel(Parcel in)
    {
        super(in);
        key = in.readString();
        name = in.readString();
        nameKey = in.readString();
        type = in.readInt();
        fileTypeIds = in.readString();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Pairs with super(in) in the Parcel constructor; both base steps must stay in step, or
        // every field after them shifts.
        super.writeToParcel(dest, flags);
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(nameKey);
        dest.writeInt(type);
        dest.writeString(fileTypeIds);
        dest.writeString(desc);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Parcelable lookup point that rebuilds entries from a Parcel and sizes arrays for typed list
     * reads.
     */
    public static final Creator<DownloadConfigModel> CREATOR = new Creator<DownloadConfigModel>()
    {
        @Override
        public DownloadConfigModel createFromParcel(Parcel in)
        {
            return new DownloadConfigModel(in);
        }

        @Override
        public DownloadConfigModel[] newArray(int size)
        {
            return new DownloadConfigModel[size];
        }
    };

    public String getDesc()
    {
        return desc;
    }

    public String getFileTypeIds()
    {
        return fileTypeIds;
    }

    public String getKey()
    {
        return key;
    }

    public String getName()
    {
        return name;
    }

    public String getNameKey()
    {
        return nameKey;
    }

    public int getType()
    {
        return type;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public void setFileTypeIds(String fileTypeIds)
    {
        this.fileTypeIds = fileTypeIds;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setNameKey(String nameKey)
    {
        this.nameKey = nameKey;
    }

    public void setType(int type)
    {
        this.type = type;
    }
}
