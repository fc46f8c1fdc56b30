/*
 * Holds one ranking list: ugcs and songs as lists, songUgcs as lists of UgcModel keyed by string,
 * and users and recordLists as string-keyed lookup tables. getUgcs and getSongUgcs attach two
 * things to each UgcModel: its user, found by userId, and its record list, found by the string
 * form of its record list id. They then return the field's own collection, while the other getters
 * return fields as stored. Set those tables before either getter runs, since each call rewrites
 * links on shared UgcModel objects.
 */
package com.brabevel.net.business.rank.impls;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.ugc.impls.UgcRecordModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RankModle extends BaseModel {

    public int areaId;
    public String childListId;
    public String dataType;
    public int listId;
    public String listName;
    public String nextUpdateTime;
    public Map<String,UgcRecordModel> recordLists;
    public HashMap<String,ArrayList<UgcModel>> songUgcs;
    /**
     * Unlike HomeSongMode, songs here is a list, not a map, and no ordered entry list exists.
     */
    public ArrayList<SongModel> songs;
    public String ugcType;
    public ArrayList<UgcModel> ugcs;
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

    public Map<String, UgcRecordModel> getRecordLists() {
        return recordLists;
    }

    /**
     * Visits every key and every UgcModel in its list; songUgcs and each list must be non-null.
     */
    public HashMap<String, ArrayList<UgcModel>> getSongUgcs() {
        Iterator<String> dealer = songUgcs.keySet().iterator();
        while(dealer.hasNext()) {
            String key = dealer.next();
            ArrayList<UgcModel> arrayList = songUgcs.get(key);
            for(UgcModel ugcModel : arrayList){
                // A null users map skips the setter, leaving any earlier user in place; an absent
                // userId attaches null.
                if(users != null){
                    ugcModel.setUserModel(users.get(ugcModel.getUserId()));
                }
                if(recordLists != null){
                    // String.valueOf turns the record list id into the map's string key, e.g. 7
                    // becomes "7".
                    ugcModel.setUgcRecordModel(recordLists.get(String.valueOf(ugcModel.getUgcRecordListId())));
                }
            }
        }
        return songUgcs;
    }

    public ArrayList<SongModel> getSongs() {
        return songs;
    }

    public String getUgcType() {
        return ugcType;
    }

    /**
     * Same linking over the flat ugcs list, which must be non-null; the returned list is the field
     * itself.
     */
    public ArrayList<UgcModel> getUgcs() {
        ArrayList<UgcModel> ugcNums = this.ugcs;
        for(UgcModel ugcModel : ugcNums){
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

    public void setRecordLists(Map<String, UgcRecordModel> recordLists) {
        this.recordLists = recordLists;
    }

    public void setSongUgcs(HashMap<String, ArrayList<UgcModel>> songUgcs) {
        this.songUgcs = songUgcs;
    }

    public void setSongs(ArrayList<SongModel> songs) {
        this.songs = songs;
    }

    public void setUgcType(String ugcType) {
        this.ugcType = ugcType;
    }

    public void setUgcs(ArrayList<UgcModel> ugcs) {
        this.ugcs = ugcs;
    }

    public void setUsers(Map<String, UserModel> users) {
        this.users = users;
    }
}
