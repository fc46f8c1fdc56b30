/*
 * Carries a template id and its View bean tree across Android Parcels. The Parcel constructor
 * reads the fields in the same order that writeToParcel writes them.
 */
package com.solbelio.dui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reusable view template of a model's "cells": its id and the view bean tree it builds.
 */
public class Cell implements Parcelable {
    public String id;
    public View view;

    public Cell() {
    }

    /**
     * Reads id before view; if writeToParcel's order changes, this order has to change with it, or
     * the parcel is misread.
     */
    protected Cell(Parcel source) {
        this.id = source.readString();
        this.view = source.readParcelable(Cell.class.getClassLoader());
    }

    public static final Parcelable.Creator<Cell> CREATOR = new Parcelable.Creator<Cell>() {
        @Override
        public Cell createFromParcel(Parcel source) {
            return new Cell(source);
        }

        @Override
        public Cell[] newArray(int size) {
            return new Cell[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeParcelable(this.view, flags);
    }
}
