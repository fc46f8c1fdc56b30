package com.solbelio.dui.bean;

import java.util.List;

/**
 * Groups tween animations; the children hold animation names as strings, not nested objects.
 */
public class AnimationTweenSet extends Animation {
    /**
     * Attribute android:shareInterpolator
     * Defines whether animation holders share the same interpolator
     */
    public boolean shareInterpolator;
    /**
     * Names of the member animations in this set.
     */
    public List<String> children;

}
