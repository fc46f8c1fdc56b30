/*
 * Holds one ranking-list response and, in assemble, links its flat lookup maps (ugcs, users,
 * record lists, songs and per-song sub-rankings) onto the RankedModel entries in ordered. assemble
 * must run after those maps are filled. It changes the RankedModel, UgcModel and SongModel objects
 * in place instead of building new ones. listName comes from the shared
 * TVConfigResponse.rankListNames table, looked up by listId.
 */
package com.brabevel.net.business.rank.impls;

import com.brabevel.net.business.base.impls.SettingNoteModel;
import com.brabevel.net.business.base.response.IAssembleData;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.ugc.impls.RankedModel;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.ugc.impls.UgcRecordModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 榜单返回数据
 */

public class RankModleNew extends BaseModel implements IAssembleData {

    /**
     * Also the key into TVConfigResponse.rankListNames, used as its decimal string, so 12 looks up
     * "12".
     */
    public int listId;

    public String childListId;

    public int areaId;

    /**
     * Keyed by song id; each value is a nested ranking whose ordered and ugcs lists are attached
     * to that song in assemble.
     */
    public HashMap<String,RankModleNew> songUgcs;

    /**
     * The entries assemble works on; each entry's objectId is looked up in both ugcs and song.
     */
    public ArrayList<RankedModel> ordered;

    public String listName;

    public HashMap<String, SongModel> song;

    public String nextUpdateTime;

    public Map<String, UserModel> users;

    public Map<String, UgcRecordModel> recordLists;

    /**
     * Read in assemble after recordLists, so whenever both maps exist its lookup result replaces
     * the one from recordLists.
     */
    public Map<String, UgcRecordModel> rtRecordLists;

    public HashMap<String, UgcModel> ugcs;

    public ArrayList<RankedModel> rankedList;

    public String ugcType;

    public String dataType;



    @Override
    public void assemble() {
        // If the table has no entry for this id, listName keeps whatever value it already had.
        SettingNoteModel typeModel = TVConfigResponse.rankListNames.get(listId+"");
        if(typeModel!=null){
            listName = typeModel.value;
        }
        // With no ordered list, nothing is linked and only listName can change.
        if (ordered != null) {
            for (RankedModel rankmodel : ordered) {
                if (ugcs != null) {
                    // A missing ugc still reaches setUgcModel below as null.
                    UgcModel ugcModel = ugcs.get(rankmodel.getObjectId());
                    if (ugcModel != null) {
                        if (users != null) {
                            // users.get gives null for an unknown user id, and that null is passed
                            // to the setter.
                            ugcModel.setUserModel(users.get(ugcModel.getUserId()));
                        }
                        //合唱用户
                        if (users != null) {
                            ugcModel.setAccompanyUserModel(users.get(ugcModel.getAccompanyUserId()));
                        }
                        // Keys are the record list id as a decimal string, so 42 becomes "42".
                        if (recordLists != null) {
                            ugcModel.setUgcRecordModel(recordLists.get(String.valueOf(ugcModel.getUgcRecordListId())));
                        }
                        if (rtRecordLists != null) {
                            ugcModel.setUgcRecordModel(rtRecordLists.get(String.valueOf(ugcModel.getUgcRecordListId())));
                        }
                    }
                    rankmodel.setUgcModel(ugcModel);
                }
                // The same objectId is tried as a song key, so one entry can receive both a ugc
                // and a song.
                if (song != null) {
                    SongModel songModel = song.get(rankmodel.getObjectId());

                    //组合SongModel的[[Ranked]]
                    if(songModel!=null){
                        if(songUgcs!=null){
                            // The sub-ranking is keyed by the song's own id, not by the entry's
                            // objectId.
                            RankModleNew songRank = songUgcs.get(songModel.getId());
                            if(songRank!=null){
                                // Nested ugcs are joined with this outer object's users and
                                // recordLists, not the nested object's maps, and rtRecordLists is
                                // not consulted here.
                                if(songRank.getOrdered()!=null && songRank.getUgcs()!=null){

                                    for(RankedModel rank : songRank.getOrdered()){
                                        UgcModel ugcModel = songRank.getUgcs().get(rank.getObjectId());
                                        if (ugcModel != null) {
                                            if (users != null) {
                                                ugcModel.setUserModel(users.get(ugcModel.getUserId()));
                                            }
                                            //合唱用户
                                            if (users != null) {
                                                ugcModel.setAccompanyUserModel(users.get(ugcModel.getAccompanyUserId()));
                                            }
                                            if (recordLists != null) {
                                                ugcModel.setUgcRecordModel(recordLists.get(String.valueOf(ugcModel.getUgcRecordListId())));
                                            }
                                        }
                                        rank.setUgcModel(ugcModel);
                                    }
                                }
                                // Set whenever a sub-ranking exists, even when its ordered list is
                                // null.
                                songModel.setRankedModels(songRank.getOrdered());
                            }
                        }
                    }
                    // Runs whenever the song map exists, so an entry with no matching song gets
                    // null.
                    rankmodel.setSong(songModel);
                }
            }
        }
    }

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

    public ArrayList<RankedModel> getOrdered() {
        return ordered;
    }

    public ArrayList<RankedModel> getRankedList() {
        return rankedList;
    }

    /**
     * Falls back to rtRecordLists only when recordLists is null; assemble reads both fields
     * directly instead of calling this.
     */
    public Map<String, UgcRecordModel> getRecordLists() {
        if (recordLists == null) {
            return rtRecordLists;
        }
        return recordLists;
    }

    public HashMap<String, SongModel> getSong() {
        return song;
    }

    public HashMap<String,RankModleNew> getSongUgcs(){
        return songUgcs;
    }

    public String getUgcType() {
        return ugcType;
    }

    public HashMap<String, UgcModel> getUgcs() {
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

    public void setOrdered(ArrayList<RankedModel> ordered) {
        this.ordered = ordered;
    }

    public void setRankedList(ArrayList<RankedModel> rankedList) {
        this.rankedList = rankedList;
    }

    public void setRecordLists(Map<String, UgcRecordModel> recordLists) {
        this.recordLists = recordLists;
    }

    public void setSong(HashMap<String, SongModel> song) {
        this.song = song;
    }

    public void setSongUgcs(HashMap<String,RankModleNew> songUgcs){
        this.songUgcs = songUgcs;
    }

    public void setUgcType(String ugcType) {
        this.ugcType = ugcType;
    }

    public void setUgcs(HashMap<String, UgcModel> ugcs) {
        this.ugcs = ugcs;
    }

    public void setUsers(Map<String, UserModel> users) {
        this.users = users;
    }
}
