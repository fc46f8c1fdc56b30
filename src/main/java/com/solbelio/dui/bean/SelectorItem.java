package com.solbelio.dui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One state entry of a selector. Each boolean is a state flag for this entry.
 */
public class SelectorItem implements Serializable {
    public boolean selected;
    public boolean pressed;
    public boolean checked;
    public boolean enabled;
    public boolean focused;
    /**
     * the drawable of selector item, might be Drawable Color#xxxxxx etc.
     * use ResourcesManager#findDrawable() or ResourcesManager#findColor()
     * to get the drawable_normal
     */
    public String drawable;
    /**
     * true : the dui_value of android:drawable is from attribute android:src.
     * it is only used in ImageView
     */
    public boolean isImage;

    /**
     * True only when every item is an image item. A null list gives false, and an empty list gives
     * true.
     */
    public static boolean isImageSelector(List<SelectorItem> selectorItems) {
        if (selectorItems == null) {
            return false;
        }
        for (SelectorItem item : selectorItems) {
            if (!item.isImage) {
                return false;
            }
        }
        return true;
    }

}
