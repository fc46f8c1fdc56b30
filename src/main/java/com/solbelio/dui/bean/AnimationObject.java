package com.solbelio.dui.bean;

/**
 * A value animation that drives the named property instead of only producing values.
 */
public class AnimationObject extends AnimationValue {
    /**
     * Attribute android:property
     * The target property
     */
    public String property;
}
