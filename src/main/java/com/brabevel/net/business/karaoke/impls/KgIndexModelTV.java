/*
 * Holds one recommendList of SingerModel entries for a home-page response.
 */
package com.brabevel.net.business.karaoke.impls;

import com.brabevel.net.business.system.model.BaseModel;

import java.util.List;

/**
 * 主页歌曲
 */
public class KgIndexModelTV extends BaseModel {
    public List<SingerModel> recommendList;

}
