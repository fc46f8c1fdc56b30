/*
 * Holds the details of one uploaded file as a plain bean that can travel between Android
 * components through a Parcel. The details are a server ip and id, a timestamp, the file's type,
 * extension, hash, name, path and size, and a resource id. The Parcel constructor and
 * writeToParcel handle the same ten fields in one fixed order, and the platform rebuilds instances
 * through CREATOR.
 */
package com.brabevel.net.business.upload;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadResultModel implements Parcelable {
    /**
     * ip, id and timeStamp are public and also have accessors, so callers may set them either way;
     * the other fields go through setters only.
     */
    public String ip;
    public String id;
    public long timeStamp;
    private String fileType;
    private String fileExt;
    private String fileHash;
    private String fileName;
    private String filePath;
    /**
     * Kept as an int and parcelled with writeInt, so a size must fit the int range.
     */
    private int fileSize;
    private String resourceId;//资源ID

    public UploadResultModel() {
    }

    public String getFileExt() {
        return fileExt;
    }

    public String getFileHash() {
        return fileHash;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getResourceId() {
        return resourceId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: the long timeStamp third and
     * the int fileSize ninth, with strings elsewhere. Adding, removing or reordering a field on
     * one side alone makes every later read take the wrong bytes.
     */
    protected UploadResultModel(Parcel in) {
        ip = in.readString();
        id = in.readString();
        timeStamp = in.readLong();
        fileType = in.readString();
        fileExt = in.readString();
        fileHash = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        fileSize = in.readInt();
        resourceId = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ip);
        dest.writeString(id);
        dest.writeLong(timeStamp);
        dest.writeString(fileType);
        dest.writeString(fileExt);
        dest.writeString(fileHash);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeInt(fileSize);
        dest.writeString(resourceId);
    }

    /**
     * The platform finds this static field by name to unmarshal instances. createFromParcel
     * delegates to the protected constructor, and newArray returns an array of the requested size
     * holding only nulls.
     */
    public static final Creator<UploadResultModel> CREATOR = new Creator<UploadResultModel>() {
        @Override
        public UploadResultModel createFromParcel(Parcel in) {
            return new UploadResultModel(in);
        }

        @Override
        public UploadResultModel[] newArray(int size) {
            return new UploadResultModel[size];
        }
    };
}
