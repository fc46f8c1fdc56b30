/*
 * Holds one frame of a frame animation: the drawable reference and how long it is shown.
 */
package com.solbelio.dui.bean;

import java.io.Serializable;

/**
 *  <item android:drawable="@drawable/dui_anim_suspended_set_all001"  android:duration="500"/>
 */

public class AnimationDrawableItem implements Serializable {
    public String drawable;
    public int duration;
}
