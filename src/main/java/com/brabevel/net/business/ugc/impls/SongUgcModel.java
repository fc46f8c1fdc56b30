/*
 * Holds a song's ranked entries as a list of RankedModel plus a map of UgcModel objects keyed by
 * string. Both fields are public, so they can be reached directly or through the accessors, which
 * store and return the same references.
 */
package com.brabevel.net.business.ugc.impls;

import java.util.ArrayList;
import java.util.HashMap;

public class SongUgcModel {
    public ArrayList<RankedModel> rankedList;
    public HashMap<String, UgcModel> ugcs;

    public ArrayList<RankedModel> getRankedList() {
        return rankedList;
    }

    public void setRankedList(ArrayList<RankedModel> rankedList) {
        this.rankedList = rankedList;
    }

    public HashMap<String, UgcModel> getUgcs() {
        return ugcs;
    }

    public void setUgcs(HashMap<String, UgcModel> ugcs) {
        this.ugcs = ugcs;
    }

}
