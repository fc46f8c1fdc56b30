package com.solbelio.dui.bean;

import java.util.List;

/**
 * Frame-by-frame animation; children lists the frames in play order, and each frame carries its
 * own drawable and duration.
 */
public class AnimationDrawable extends Animation {
    /**
     * Attribute android:oneshot
     *  oneshot="false"-loop to play  true-play once
     */
    public boolean oneshot;
    /**
     * Attribute android:autostart
     */
    public boolean autostart;
    /**
     * child item,should contains android:drawable,android:duration
     */
    public List<AnimationDrawableItem> children;
}
