/*
 * Describes a song with an id, name, difficulty, chronology, theme, language and genre list, all
 * kept as strings. It is parcelled through BaseModel: writeToParcel writes the superclass fields
 * and then these fields, and the Parcel constructor reads them back in the same order.
 * SongAndSingerModel carries it as a nested Parcelable.
 */
package com.brabevel.net.business.karaoke.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

import java.util.ArrayList;

public class SongModel extends BaseModel {

    private String id;

    private String name;

    private String difficulty;
    private String chronology;
    private String themeType;
    private String languageType;
    private ArrayList<String> genre;

    public String getChronology() {
        return chronology;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public ArrayList<String> getGenre() {
        return genre;
    }

    public String getId() {
        return id;
    }

    public String getLanguageType() {
        return languageType;
    }

    public String getName() {
        return name;
    }

    public String getThemeType() {
        return themeType;
    }

    public void setChronology(String chronology) {
        this.chronology = chronology;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public void setGenre(ArrayList<String> genre) {
        this.genre = genre;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    ///////序列化

    public SongModel() {
    }

    protected SongModel(Parcel in) {
        // Must mirror writeToParcel exactly: genre sits between chronology and languageType on
        // both sides, unlike the field declaration order, so moving it on one side only shifts
        // every later string.
        super(in);
        id = in.readString();
        name = in.readString();
        difficulty = in.readString();
        chronology = in.readString();
        genre = in.createStringArrayList();
        languageType = in.readString();
        themeType = in.readString();
    }

    /**
     * Android finds this creator when readParcelable, such as the one in SongAndSingerModel,
     * rebuilds a SongModel.
     */
    public static final Parcelable.Creator<SongModel> CREATOR = new Parcelable.Creator<SongModel>() {
        @Override
        public SongModel createFromParcel(Parcel in) {
            return new SongModel(in);
        }

        @Override
        public SongModel[] newArray(int size) {
            return new SongModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Superclass fields go first, matching the super(in) call that starts the Parcel
        // constructor.
        super.writeToParcel(parcel, flags);
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(difficulty);
        parcel.writeString(chronology);
        // A null genre list is written as a marker, and createStringArrayList reads it back as
        // null.
        parcel.writeStringList(genre);
        parcel.writeString(languageType);
        parcel.writeString(themeType);
    }

}
