/*
 * Holds one page of favorites as raw maps of UGC items, users and VIP values plus the ordered
 * favorites list, and joins them into a list of UgcModel. getUGCList walks favorites in order,
 * looks up each author and target by its id as decimal text, copies a VIP value onto the user and
 * attaches the user to its UGC item. The built list is cached in ugcModelList and returned as is
 * while it is non-empty.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UgcCollectModel extends BaseModel {

    private Map<String, UgcModel> ugcs;
    private Map<String, UserModel> users;
    private Map<String, Integer> vips;
    private List<FavoritesBean> favorites;
    private ArrayList<UgcModel> ugcModelList;
    public List<FavoritesBean> getFavorites() {
        return favorites;
    }

    public ArrayList<UgcModel> getUGCList() {
        // A cached non-empty list is returned unchanged, so later changes to favorites, ugcs,
        // users or vips are not reflected in it.
        if(ugcModelList != null && ugcModelList.size() > 0){
            return ugcModelList;
        }
        if (favorites != null) {
            if(ugcModelList == null){
                ugcModelList = new ArrayList<>();
            }
            for(int i = 0;i<favorites.size();i++){
                FavoritesBean b = favorites.get(i);
                // Ids are longs, so lookups use their decimal text, e.g. authorId 1024 looks up
                // the key "1024".
                UserModel userModel = users.get(String.valueOf(b.getAuthorId()));
                // A VIP value is copied only when the author was found and vips has an entry for
                // that user's uid.
                if (userModel != null && vips.containsKey(userModel.getUid())) {
                    userModel.setVip(vips.get(userModel.getUid()).intValue());
                }
                UgcModel u = ugcs.get(String.valueOf(b.getTarget()));
                // A favorite whose target has no UgcModel is skipped, so the result can be shorter
                // than favorites.
                if (u == null) {
                    continue;
                }
                u.setUserModel(userModel);
                ugcModelList.add(u);
            }
            return ugcModelList;
        }
        // With no favorites list, a new empty list is returned and nothing is cached.
        return new ArrayList<UgcModel>(0);
    }

    public Map<String, UgcModel> getUgcs() {
        return ugcs;
    }

    public Map<String, UserModel> getUsres() {
        return users;
    }

    public Map<String, Integer> getVips() {
        return vips;
    }

    public void setFavorites(List<FavoritesBean> favorites) {
        this.favorites = favorites;
    }

    public void setUgcs(Map<String, UgcModel> ugcs) {
        this.ugcs = ugcs;
    }

    public void setUsres(Map<String, UserModel> users) {
        this.users = users;
    }

    public void setVips(Map<String, Integer> vips) {
        this.vips = vips;
    }

    public static class FavoritesBean {

        private long authorId;
        private long target;
        private long last_time;



        public long getAuthorId() {
            return authorId;
        }

        public long getLast_time() {
            return last_time;
        }

        public long getTarget() {
            return target;
        }


        public void setAuthorId(long authorId) {
            this.authorId = authorId;
        }


        public void setLast_time(long last_time) {
            this.last_time = last_time;
        }

        public void setTarget(long target) {
            this.target = target;
        }

    }
}
