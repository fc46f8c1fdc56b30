package com.solbelio.dui.bean;

/**
 * Scale tween for each axis around a pivot. Unset float fields stay 0, which gives a 0 scale
 * factor for any axis left unset, not 1.
 */
public class AnimationScale extends Animation {
    /**
     * Attribute android:fromXScale
     * Floating point value that specifies the initial X scale factor
     */
    public float fromXScale;
    /**
     * Attribute android:toXScale
     * Floating point value that specifies the final X scale factor
     */
    public float toXScale;
    /**
     * Attribute android:fromYScale
     * Floating point value that specifies the initial Y scale factor
     */
    public float fromYScale;
    /**
     * Attribute android:toYScale
     * Floating point value that specifies the final Y scale factor
     */
    public float toYScale;
    /**
     * Attribute android:pivotX
     * The x location of the scale pivot point
     */
    public float pivotX;
    /**
     * Attribute android:pivotY
     * The y location of the scale pivot point
     */
    public float pivotY;
}
