/*
 * Response model pairing a key string with the list of BannerModel entries under it; the fields
 * are public and also reachable through plain getters and setters.
 */
package com.brabevel.net.business.rank.impls;

import com.brabevel.net.business.system.model.BaseModel;

import java.util.ArrayList;

public class BannerListModel extends BaseModel {

    public String key;
    public ArrayList<BannerModel> node;

    public String getKey() {
        return key;
    }

    public ArrayList<BannerModel> getNode() {
        return node;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNode(ArrayList<BannerModel> node) {
        this.node = node;
    }
}
