/*
 * Maps each string key to a list of TagsDetailModel; LinkedHashMap keeps the keys in insertion
 * order.
 */
package com.brabevel.net.business.karaoke.impls;

import com.brabevel.net.business.system.model.BaseModel;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 歌手所有分类
 */
public class TagsModel extends BaseModel {

    public LinkedHashMap<String, List<TagsDetailModel>> tags;

}
