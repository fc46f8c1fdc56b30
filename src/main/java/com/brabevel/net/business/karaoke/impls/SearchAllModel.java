/*
 * Holds a combined search result: matching songs, singer categories, a UGC list object, a flat
 * list of UGC items and a user map keyed by user id. getUgcs joins the last two: on each call it
 * looks up every item's user id in users and stores the match on that item, so callers receive
 * items with their UserModel attached. exactlyField records which field matched exactly, with its
 * codes given beside the field.
 */
package com.brabevel.net.business.karaoke.impls;

import android.text.TextUtils;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.ugc.impls.UgcGetModelNew;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchAllModel extends BaseModel {

    ArrayList<KSongModel> songList;
    int exactlyField; // 在哪个字段精确匹配: 0<歌名>; 1<歌手>; 2<拼音缩写>
    ArrayList<SingerModel> categoryList;
    HashMap<String, UserModel> users;
    UgcGetModelNew ugcList;
    ArrayList<UgcModel> ugcs;//所有的动态

    public ArrayList<SingerModel> getCategoryList() {
        return categoryList;
    }

    public int getExactlyField() {
        return exactlyField;
    }

    public ArrayList<KSongModel> getSongList() {
        return songList;
    }

    public UgcGetModelNew getUgcList() {
        return ugcList;
    }

    /**
     * Changes the items in place on every call; an item whose id is not a key in users gets null
     * passed to setUserModel, and items with an empty or null id are left untouched.
     */
    public ArrayList<UgcModel> getUgcs() {
        if (ugcs != null && ugcs.size() > 0) {
            if (users != null && users.size() > 0) {
                for (UgcModel model : ugcs) {
                    String userId = model.getUserId();
                    if (!TextUtils.isEmpty(userId)) {
                        model.setUserModel(users.get(userId));
                    }
                }
            }
        }
        return ugcs;
    }

    public HashMap<String, UserModel> getUsers() {
        return users;
    }

    public void setCategoryList(ArrayList<SingerModel> categoryList) {
        this.categoryList = categoryList;
    }

    public void setExactlyField(int exactlyField) {
        this.exactlyField = exactlyField;
    }

    public void setSongList(ArrayList<KSongModel> songList) {
        this.songList = songList;
    }

    public void setUgcList(UgcGetModelNew ugcList) {
        this.ugcList = ugcList;
    }

    public void setUgcs(ArrayList<UgcModel> ugcs) {
        this.ugcs = ugcs;
    }

    public void setUsers(HashMap<String, UserModel> users) {
        this.users = users;
    }
}
