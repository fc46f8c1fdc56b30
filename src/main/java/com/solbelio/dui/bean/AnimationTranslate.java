package com.solbelio.dui.bean;

/**
 * Translation offsets from the from position to the to position on each axis. Any delta left unset
 * stays at 0.
 */
public class AnimationTranslate extends Animation {
    /**
     * Attribute android:fromXDelta
     * Floating point value that specifies the initial X location offset
     */
    public float fromXDelta;
    /**
     * Attribute android:fromYDelta
     * Floating point value that specifies the initial Y location offset
     */
    public float fromYDelta;
    /**
     * Attribute android:toXDelta
     * Floating point value that specifies the final X location offset
     */
    public float toXDelta;
    /**
     * Attribute android:toYDelta
     * Floating point value that specifies the final Y location offset
     */
    public float toYDelta;
}
