package com.solbelio.dui.bean;

import java.io.Serializable;

/**
 * Base bean for one parsed animation definition; type holds one of the TYPE_ constants and selects
 * the subclass that carries the type-specific attributes. The shared fields here mirror the
 * Android animation attributes named in each field comment, and onStart, onEnd and onRepeat are
 * kept as raw strings.
 */
public class Animation implements Serializable {
    /**
     * Animation type alpha，tween
     */
    public static final String TYPE_ALPHA = "alpha";
    /**
     * Animation animate-relative-to the  holder
     */
    public static final String TYPE_HOLDER = "holder";
    /**
     * Animation type value
     */
    public static final String TYPE_VALUE = "value";
    /**
     * Animation type translate
     */
    public static final String TYPE_TRANSLATE = "translate";
    /**
     * Animation type object
     */
    public static final String TYPE_OBJECT = "object";
    /**
     * Animation type rotate
     */
    public static final String TYPE_ROTATE = "rotate";
    /**
     * Animation type scale
     */
    public static final String TYPE_SCALE = "scale";
    /**
     * Animation type value-set
     */
    public static final String TYPE_VALUE_SET = "value_set";
    /**
     * Animation type tween-set
     */
    public static final String TYPE_TWEEN_SET = "tween_set";
    /**
     * Animation type drawable
     */
    public static final String TYPE_DRAWABLE = "drawable";
    /**
     * Class tag
     */
    public String type;
    /**
     * Attribute android:duration
     */
    public int duration;
    /**
     * Attribute android:startOffset
     * Delayed time before the beginning of this animation
     */
    public int startOffset;
    /**
     * Attribute android:repeatCount
     * Defines the number of times this animation should repeat
     */
    public int repeatCount;
    /**
     * Attribute android:repeatMode
     * Defines the animation behavior when it reaches the end and the repeat count is greater than 0
     */
    public int repeatMode;
    /**
     * Attribute android:fillAfter
     * If set true, the animation transformation is applied after the animation is over
     */
    public boolean fillAfter;
    /**
     * Attribute android:fillBefore
     * If set true, the animation transformation is applied before the animation begins
     */
    public boolean fillBefore;
    /**
     * Attribute android:fillEnabled
     * if fillBefore is true, this tells the animation to consider the fillAfter property
     */
    public boolean fillEnabled;
    /**
     * Attribute android:interpolator
     */
    public String interpolator;
    /**
     * Attribute android:onStart
     */
    public String onStart;
    /**
     * Attribute android:onEnd
     */
    public String onEnd;
    /**
     * Attribute android:onRepeat
     */
    public String onRepeat;
}
