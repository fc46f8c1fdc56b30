/*
 * Holds chorus data in which users and record lists arrive as maps keyed by id. The getters for
 * ugcs and songUgcs join those maps onto each UgcModel every time they are called, changing the
 * list items in place before returning the same lists. songUgcs only receives user models, while
 * ugcs also receives record lists.
 */
package com.brabevel.net.business.rank.impls;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.ugc.impls.RankedModel;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.ugc.impls.UgcRecordModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.Map;

public class SongChorusModle extends BaseModel {
    public ArrayList<UgcModel> ugcs;
    /**
     * Keyed by the record list id as a decimal string.
     */
    public Map<String,UgcRecordModel> recordLists;
    public Map<String,UserModel> users;
    public ArrayList<RankedModel> ordered;

    //原唱数据
    public ArrayList<UgcModel> songUgcs;

    public ArrayList<RankedModel> getOrdered() {
        return ordered;
    }

    public Map<String, UgcRecordModel> getRecordLists() {
        return recordLists;
    }

    /**
     * Only user models are attached here; record lists are not.
     */
    public ArrayList<UgcModel> getSongUgcs() {
        //组合用户数据
        if(songUgcs!=null){
            for(UgcModel ugcModel:songUgcs){
                if(users!=null){
                    ugcModel.setUserModel(users.get(ugcModel.getUserId()));
                }
            }
        }
        return  songUgcs;
    }

    /**
     * Returns null when ugcs is null. When users or recordLists is null, that link is skipped, so
     * earlier values on each item stay as they were.
     */
    public ArrayList<UgcModel> getUgcs() {
        //组合用户数据
        if(ugcs==null){
            return null;
        }
        for(UgcModel ugcModel:ugcs){
            if(users!=null){
                ugcModel.setUserModel(users.get(ugcModel.getUserId()));
            }
            if(recordLists!=null){
                ugcModel.setUgcRecordModel(recordLists.get(String.valueOf(ugcModel.getUgcRecordListId())));
            }
        }
        return  ugcs;
    }

    public Map<String, UserModel> getUsers() {
        return users;
    }

    public void setOrdered(ArrayList<RankedModel> ordered) {
        this.ordered = ordered;
    }

    public void setRecordLists(Map<String, UgcRecordModel> recordLists) {
        this.recordLists = recordLists;
    }

    public void setSongUgcs(ArrayList<UgcModel> songUgcs) {
        this.songUgcs = songUgcs;
    }

    public void setUgcs(ArrayList<UgcModel> ugcs) {
        this.ugcs = ugcs;
    }

    public void setUsers(Map<String, UserModel> users) {
        this.users = users;
    }
}
