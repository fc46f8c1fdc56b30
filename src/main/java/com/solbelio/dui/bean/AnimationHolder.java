package com.solbelio.dui.bean;

import java.util.List;

/**
 * Animation built from several property holders, with each child naming one property and its
 * values.
 */
public class AnimationHolder extends Animation {
    /**
     * Attribute android:update
     * The update point  view
     */
    public String update;

    /**
     * One entry per animated property, applied to the view named by update.
     */
    public List<AnimationHolderItem> children;
}
