package com.solbelio.dui.bean;

/**
 * Animator that runs through the value keyframes and reports each update to the update target.
 */
public class AnimationValue extends Animation {
    /**
     * Attribute android:value
     */
    public float[] value;
    /**
     * Attribute android:update
     * The update point  view
     */
    public String update;
}
