/*
 * Holds a home-page response with two lists of SingerModel entries, list and appendList, and an ad
 * list.
 */
package com.brabevel.net.business.karaoke.impls;

import com.brabevel.net.business.system.model.BaseModel;

import java.util.List;

/**
 * 主页歌曲
 */
public class KgIndexModel extends BaseModel {
    public List<SingerModel> list;
    public List<SingerModel> appendList;

    /**
     * 广告
     */
    public List<Admodel> ad;

}
