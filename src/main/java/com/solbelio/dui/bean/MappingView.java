package com.solbelio.dui.bean;

/**
 * Maps the value of android:view to a dui entry.
 */
public class MappingView {
    /**
     * value of attribute android:view
     */
    public String view;
    public String dui;
}
