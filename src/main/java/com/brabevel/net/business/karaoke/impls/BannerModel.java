/*
 * Holds SettingNoteModel nodes whose value strings are JSON and turns them into ValueModel objects
 * on demand.
 */
package com.brabevel.net.business.karaoke.impls;

import com.google.gson.Gson;
import com.brabevel.net.business.base.impls.SettingNoteModel;
import com.brabevel.net.business.rank.impls.ValueModel;

import java.util.ArrayList;

public class BannerModel {
    private ArrayList<ValueModel> toviewModels = new ArrayList<>();

    public ArrayList<SettingNoteModel> node;

    /**
     * Parses each node's value with Gson on the first call that finds nodes, then caches the
     * result. With two nodes, that call returns two ValueModels, and later calls return the same
     * list even if node changes. A null or empty node yields an empty list and is retried on the
     * next call.
     */
    public ArrayList<ValueModel> getToviewList() {
        if (toviewModels.size() > 0) {
            return toviewModels;
        }
        if (node != null && node.size() > 0) {
            for (int i = 0; i < node.size(); i++) {
                toviewModels.add(new Gson().fromJson(node.get(i).value, ValueModel.class));
            }
        }
        return toviewModels;
    }
}
