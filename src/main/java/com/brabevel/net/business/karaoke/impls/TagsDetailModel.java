package com.brabevel.net.business.karaoke.impls;

/**
 * One tag of a singer category: the same child/parent id and name as a recommended tag.
 */
public class TagsDetailModel extends SingerGetRecommendTags.IndexBean {
}
