/*
 * Holds one song-ranking section as an ordered list of RankedModel entries plus lookup tables
 * keyed by string ids: songs, per-song rankings, ugcs, users and record lists. getOrdered and
 * getUgcs stitch the tables together in place. They look objects up by id, attach them through
 * setters, then return the field's own collection. The tables should therefore all be set before
 * these getters run, and each call rewrites links on shared objects.
 */
package com.brabevel.net.business.rank.impls;

import com.brabevel.net.business.ugc.impls.RankedModel;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.ugc.impls.UgcRecordModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HomeSongMode {

    public int areaId;
    public String childListId;
    public String dataType;
    public int listId;
    public String listName;
    public String nextUpdateTime;
    public ArrayList<RankedModel> ordered;
    public Map<String,UgcRecordModel> recordLists;
    public HashMap<String,RankModleNew> songUgcs;
    public HashMap<String,SongModel> songs;
    public String ugcType;
    public HashMap<String,UgcModel> ugcs;
    public Map<String,UserModel> users;


    public int getAreaId() {
        return areaId;
    }

    public String getChildListId() {
        return childListId;
    }

    public String getDataType() {
        return dataType;
    }

    public int getListId() {
        return listId;
    }

    public String getListName() {
        return listName;
    }

    public String getNextUpdateTime() {
        return nextUpdateTime;
    }

    /**
     * For each entry, when songUgcs is set, the song found in songs by the entry's objectId is
     * attached. That song's id then selects its RankModleNew, whose ordered list becomes the
     * song's ranked models. Its ugcs map resolves each nested entry's objectId to a UgcModel,
     * which then gets its user and record list. Requires ordered to be non-null.
     */
    public ArrayList<RankedModel> getOrdered() {
        ArrayList<RankedModel> ugcNums = this.ordered;
        for (RankedModel rankedModel : ugcNums){
            // With songUgcs null, entries pass through unchanged, with no song attached.
            if(songUgcs != null){
                // An entry whose objectId is "12" gets songs.get("12"), which is null when that
                // key is absent.
                SongModel songModel = songs.get(rankedModel.getObjectId());
                rankedModel.setSong(songModel);
                RankModleNew songUgcNum = songUgcs.get(songModel.getId());
                ArrayList<RankedModel> rankedModels = songUgcNum.getOrdered();
                HashMap<String,UgcModel> ugcModels = songUgcNum.getUgcs();
                songModel.setRankedModels(rankedModels);
                for(RankedModel rankedModel1 : rankedModels) {
                    UgcModel ugcModel = ugcModels.get(rankedModel1.getObjectId());
                    // When users is null the setter is skipped, so any user attached earlier
                    // stays; an unknown userId attaches null.
                    if(users != null){
                        ugcModel.setUserModel(users.get(ugcModel.getUserId()));
                    }
                    if(recordLists != null){
                        // recordLists is keyed by strings, so the record list id is passed through
                        // String.valueOf, e.g. 7 becomes "7".
                        ugcModel.setUgcRecordModel(recordLists.get(String.valueOf(ugcModel.getUgcRecordListId())));
                    }
                }
            }
        }

        return ugcNums;
    }

    public Map<String, UgcRecordModel> getRecordLists() {
        return recordLists;
    }

    public HashMap<String, RankModleNew> getSongUgcs() {
        return songUgcs;
    }

    public HashMap<String, SongModel> getSongs() {
        return songs;
    }

    public String getUgcType() {
        return ugcType;
    }

    /**
     * Attaches each UgcModel's user and record list by the same lookups as getOrdered; ugcs must
     * be non-null.
     */
    public HashMap<String, UgcModel> getUgcs() {
        HashMap<String, UgcModel> ugcNums = ugcs;
        Iterator<String> dealer = ugcNums.keySet().iterator();
        while(dealer.hasNext()) {
            String key = dealer.next();
            UgcModel ugcModel = ugcNums.get(key);
            if(users != null){
                ugcModel.setUserModel(users.get(ugcModel.getUserId()));
            }
            if(recordLists != null){
                ugcModel.setUgcRecordModel(recordLists.get(String.valueOf(ugcModel.getUgcRecordListId())));
            }
        }
        return ugcs;
    }

    public Map<String, UserModel> getUsers() {
        return users;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setChildListId(String childListId) {
        this.childListId = childListId;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setNextUpdateTime(String nextUpdateTime) {
        this.nextUpdateTime = nextUpdateTime;
    }

    public void setOrdered(ArrayList<RankedModel> ugcNum) {
        this.ordered = ugcNum;
    }

    public void setRecordLists(Map<String, UgcRecordModel> recordLists) {
        this.recordLists = recordLists;
    }

    public void setSongUgcs(HashMap<String, RankModleNew> songUgcs) {
        this.songUgcs = songUgcs;
    }

    public void setSongs(HashMap<String, SongModel> songs) {
        this.songs = songs;
    }

    public void setUgcType(String ugcType) {
        this.ugcType = ugcType;
    }

    public void setUgcs(HashMap<String, UgcModel> ugcNum) {
        this.ugcs = ugcNum;
    }

    public void setUsers(Map<String, UserModel> users) {
        this.users = users;
    }
}
