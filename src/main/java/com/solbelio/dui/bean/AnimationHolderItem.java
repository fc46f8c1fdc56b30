package com.solbelio.dui.bean;

/**
 * One property and the keyframe values it moves through.
 */
public class AnimationHolderItem {
    public String property;//Attribute android:property
    public float[] value;//Attribute android:value
}
