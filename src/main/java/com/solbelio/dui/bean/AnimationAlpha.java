package com.solbelio.dui.bean;

/**
 * Holds the fromAlpha and toAlpha pair for an alpha tween. The values are stored as parsed, so
 * nothing here clamps them to the 0.0 to 1.0 range.
 */
public class AnimationAlpha extends Animation {
    /**
     * Attribute android:fromAlpha
     * This value can from 0.0(fully transparent) to 1.0(fully opaque).
     */
    public float fromAlpha;
    /**
     * Attribute android:toAlpha
     * This value can from 0.0(fully transparent) to 1.0(fully opaque).
     */
    public float toAlpha;
}
