/*
 * Holds recommended tags as a nested structure: the outer object wraps a TagsBean, which wraps a
 * list of IndexBean entries, each with a child id, a child name and a parent id. getList walks
 * this path in one call and returns the index list. All three classes are Serializable, so the
 * whole tree can go through Java serialization.
 */
package com.brabevel.net.business.karaoke.impls;

import java.io.Serializable;
import java.util.List;

public class SingerGetRecommendTags implements Serializable {

    private TagsBean tags;

    /**
     * Returns null, not an empty list, when tags is null, and it also returns the inner list
     * unchanged when that list is null, so callers must check before iterating.
     */
    public List<IndexBean> getList() {
        if (null != tags) {
            return tags.index;
        }
        return null;
    }

    public TagsBean getTags() {
        return tags;
    }

    public void setTags(TagsBean tags) {
        this.tags = tags;
    }

    /**
     * TagsBean is Serializable, so the outer Serializable object can be written by
     * Java serialization with tags set.
     */
    public static class TagsBean implements Serializable {
        private List<IndexBean> index;

        public List<IndexBean> getIndex() {
            return index;
        }

        public void setIndex(List<IndexBean> index) {
            this.index = index;
        }


    }

    public static class IndexBean implements Serializable {

        private int child_id;
        private String child_name;
        private int parent_id;

        public int getChild_id() {
            return child_id;
        }

        public void setChild_id(int child_id) {
            this.child_id = child_id;
        }

        public String getChild_name() {
            return child_name;
        }

        public void setChild_name(String child_name) {
            this.child_name = child_name;
        }

        public int getParent_id() {
            return parent_id;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }
    }
}
