/*
 * Holds home-page tabs: value wraps a list of ListBean entries, each with an interface key, a name
 * and a name key, and getTabList unwraps that list for callers.
 */
package com.brabevel.net.business.karaoke.impls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页标签
 */
public class TabsModel implements Serializable {

    public ValueBean value;


    /**
     * Returns a new empty list when value is null, but returns value.list itself when value is
     * present, and that list may still be null.
     */
    public List<ListBean> getTabList() {
        if (null != value) {
            return value.list;
        }
        return new ArrayList<>();
    }

    public static class ValueBean implements Serializable {
        public List<ListBean> list;
    }

    public static class ListBean implements Serializable {

        private String interfaceKey;
        private String name;
        private String nameKey;

        public String getInterfaceKey() {
            return interfaceKey;
        }

        public String getName() {
            return name;
        }

        public String getNameKey() {
            return nameKey;
        }

        public void setInterfaceKey(String interfaceKey) {
            this.interfaceKey = interfaceKey;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNameKey(String nameKey) {
            this.nameKey = nameKey;
        }
    }
}
