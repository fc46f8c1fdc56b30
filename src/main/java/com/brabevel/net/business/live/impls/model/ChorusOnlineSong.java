/*
 * Plain data holder for one song and its singer as six string fields with getters and setters. It
 * is Parcelable so it can be passed between Android components or nested in other parcels, as
 * HeartModel does.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;

import com.brabevel.net.business.system.model.BaseModel;

public class ChorusOnlineSong extends BaseModel {
    private String songId;
    private String songName;
    private String songNameKey;
    private String singerId;
    private String singerName;
    private String singerNameKey;

    public ChorusOnlineSong() {
    }

    /**
     * Reads the six strings in the same order writeToParcel writes them, after the base class
     * fields, so the two methods must change together.
     */
    protected ChorusOnlineSong(Parcel in) {
        super(in);
        songId = in.readString();
        songName = in.readString();
        songNameKey = in.readString();
        singerId = in.readString();
        singerName = in.readString();
        singerNameKey = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances, and createFromParcel
     * delegates to the protected constructor.
     */
    public static final Creator<ChorusOnlineSong> CREATOR = new Creator<ChorusOnlineSong>() {
        @Override
        public ChorusOnlineSong createFromParcel(Parcel in) {
            return new ChorusOnlineSong(in);
        }

        @Override
        public ChorusOnlineSong[] newArray(int size) {
            return new ChorusOnlineSong[size];
        }
    };

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setSingerNameKey(String singerNameKey) {
        this.singerNameKey = singerNameKey;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setSongNameKey(String songNameKey) {
        this.songNameKey = songNameKey;
    }

    public String getSingerId() {
        return singerId;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getSingerNameKey() {
        return singerNameKey;
    }

    public String getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public String getSongNameKey() {
        return songNameKey;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base class fields go first so that the constructor's super(in) reads them first.
        // writeString also accepts null, which reads back as null.
        super.writeToParcel(dest, flags);
        dest.writeString(songId);
        dest.writeString(songName);
        dest.writeString(songNameKey);
        dest.writeString(singerId);
        dest.writeString(singerName);
        dest.writeString(singerNameKey);
    }
}
