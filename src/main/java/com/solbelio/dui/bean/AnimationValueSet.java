/*
 * Adds to the value animation a play mode, either sequentially or together, and a list of child
 * entries held as strings.
 */
package com.solbelio.dui.bean;

import java.util.List;

public class AnimationValueSet extends AnimationValue {
    // play sequentially
    public static final String PLAY_SEQUENTIALLY = "sequentially";
    // play together
    public static final String PLAY_TOGETHER = "together";
    /**
     * Attribute android:play
     */
    public String play;
    public List<String> children;
}
