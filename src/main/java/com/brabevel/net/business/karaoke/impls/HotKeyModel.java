/*
 * Plain bean extending BaseModel with a keyword, an int kind and a filterKey, each with a getter
 * and setter. Nothing is checked, so unset strings read as null and kind reads as 0.
 */
package com.brabevel.net.business.karaoke.impls;

import com.brabevel.net.business.system.model.BaseModel;

public class HotKeyModel extends BaseModel {

    private String keyword;
    private int kind;
    private String filterKey;

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }
}
