/*
 * Describes one constraint on UGC: the topic, singer, album and song ids it refers to, plus its
 * type, status and UGC type as ints. Instances are either built empty and filled by setters or
 * rebuilt from a Parcel through CREATOR. writeToParcel and the Parcel constructor share one field
 * order, after BaseModel's fields.
 */
package com.brabevel.net.business.ugc.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

public class UgcConstrainsModel extends BaseModel {
    private String topicid;
    /**
     * With the no-argument constructor, the three int fields (constrain_type, constrain_status and
     * ugc_type) default to 0 and the id strings to null.
     */
    private int constrain_type;
    private String singerid;
    private String albumid;
    private String songid;
    private int constrain_status;
    private int ugc_type;

    public UgcConstrainsModel() {
    }

    /**
     * After super(in), the order is topicid, constrain_type, singerid, albumid, songid,
     * constrain_status, ugc_type. Strings and ints are interleaved, so swapping any two reads
     * would make a readInt consume string data and shift every later field.
     */
    protected UgcConstrainsModel(Parcel in) {
        super(in);
        topicid = in.readString();
        constrain_type = in.readInt();
        singerid = in.readString();
        albumid = in.readString();
        songid = in.readString();
        constrain_status = in.readInt();
        ugc_type = in.readInt();
    }

    /**
     * Parcel locates this field by its name, so it must stay public, static and named CREATOR; it
     * rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<UgcConstrainsModel> CREATOR = new Parcelable.Creator<UgcConstrainsModel>() {
        @Override
        public UgcConstrainsModel createFromParcel(Parcel in) {
            return new UgcConstrainsModel(in);
        }

        @Override
        public UgcConstrainsModel[] newArray(int size) {
            return new UgcConstrainsModel[size];
        }
    };

    /**
     * 专辑id
     *
     * @return
     */
    public String getAlbumid() {
        return albumid;
    }

    /**
     * 约束的状态
     *
     * @return
     */
    public int getConstrain_status() {
        return constrain_status;
    }

    /**
     * 约束类型
     *
     * @return
     */
    public int getConstrain_type() {
        return constrain_type;
    }

    /**
     * 歌手id
     *
     * @return
     */
    public String getSingerid() {
        return singerid;
    }

    /**
     * 歌曲id
     *
     * @return
     */
    public String getSongid() {
        return songid;
    }

    /**
     * 话题id
     *
     * @return
     */
    public String getTopicid() {
        return topicid;
    }

    /**
     * UGC类型
     *
     * @return
     */
    public int getUgc_type() {
        return ugc_type;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public void setConstrain_status(int constrain_status) {
        this.constrain_status = constrain_status;
    }

    public void setConstrain_type(int constrain_type) {
        this.constrain_type = constrain_type;
    }

    public void setSingerid(String singerid) {
        this.singerid = singerid;
    }

    public void setSongid(String songid) {
        this.songid = songid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public void setUgc_type(int ugc_type) {
        this.ugc_type = ugc_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base fields first and then the same interleaved sequence that the Parcel
     * constructor reads. Null id strings come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.topicid);
        dest.writeInt(this.constrain_type);
        dest.writeString(this.singerid);
        dest.writeString(this.albumid);
        dest.writeString(this.songid);
        dest.writeInt(this.constrain_status);
        dest.writeInt(this.ugc_type);
    }
}
