package com.brabevel.net.business.rank.impls;

import com.brabevel.net.business.karaoke.impls.SingerModel;
import com.brabevel.net.business.ugc.impls.RankedModel;

import java.util.ArrayList;

/**
 * A song as it appears in a rank list: the song itself, its singer category, its rank score and
 * the ranked works of the song, which the rank models link in after parsing.
 */
public class SongModel extends com.brabevel.net.business.karaoke.impls.SongModel {
    private SingerModel category;
    private String rankScore;
    private ArrayList<RankedModel> rankedModels;

    public SingerModel getCategory() {
        return category;
    }

    public String getRankScore() {
        return rankScore;
    }

    public ArrayList<RankedModel> getRankedModels() {
        return rankedModels;
    }

    public void setRankedModels(ArrayList<RankedModel> rankedModels) {
        this.rankedModels = rankedModels;
    }
}
