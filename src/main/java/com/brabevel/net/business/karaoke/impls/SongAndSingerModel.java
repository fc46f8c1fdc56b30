/*
 * Pairs one song with one singer. Both are Parcelable models, written after the superclass fields
 * as nested Parcelables and read back in the same order, song first and singer second. The
 * no-argument constructor creates an empty pair to be filled through the setters.
 */
package com.brabevel.net.business.karaoke.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

public class SongAndSingerModel extends BaseModel {

    SongModel song;
    SingerModel singer;

    public SingerModel getSinger() {
        return singer;
    }

    public SongModel getSong() {
        return song;
    }

    public void setSinger(SingerModel singer) {
        this.singer = singer;
    }

    public void setSong(SongModel song) {
        this.song = song;
    }

    /**
     * 序列化
     */

    protected SongAndSingerModel(Parcel in) {
        super(in);
        // Each class loader resolves its nested class; the read order must match writeToParcel,
        // and a field written as null reads back as null.
        song = in.readParcelable(SongModel.class.getClassLoader());
        singer = in.readParcelable(SingerModel.class.getClassLoader());
    }

    public SongAndSingerModel() {
    }

    public static final Parcelable.Creator<SongAndSingerModel> CREATOR = new Parcelable.Creator<SongAndSingerModel>() {
        @Override
        public SongAndSingerModel createFromParcel(Parcel in) {
            return new SongAndSingerModel(in);
        }

        @Override
        public SongAndSingerModel[] newArray(int size) {
            return new SongAndSingerModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Song has to be written before singer to match the order the Parcel constructor reads.
        parcel.writeParcelable(song, flags);
        parcel.writeParcelable(singer, flags);
    }
}
