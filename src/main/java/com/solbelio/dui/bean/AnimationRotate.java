package com.solbelio.dui.bean;

/**
 * Rotation from fromDegrees to toDegrees around the pivotX and pivotY point. A default float field
 * is 0, so an unset pivot is 0, not the centre.
 */
public class AnimationRotate extends Animation {
    /**
     * Attribute android:fromDegrees
     * Rotation offset to apply at the start of the animation
     */
    public float fromDegrees;
    /**
     * Attribute android:toDegrees
     * Rotation offset to apply at the end of the animation
     */
    public float toDegrees;
    /**
     * Attribute android:pivotX
     * The x location of the pivot point around which the rotation occurs
     */
    public float pivotX;
    /**
     * Attribute android:pivotY
     * The y location of the pivot point around which the rotation occurs
     */
    public float pivotY;
}
