package com.solbelio.dui.customview.indicator;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps the "dui_id" key to modelId and "tab" to title; image, flag and param keep their field
 * names.
 */
public class PagerGroup {

    @SerializedName("dui_id")
    public String modelId ;
    public String image ;
    @SerializedName("tab")
    public String title ;

    public String flag;
    // transient: Gson would reflect into Bundle's internals, which a Java 9+ host refuses; keys of a
    // model's "param" fill none of Bundle's fields anyway, and pages get a new Bundle when null
    public transient Bundle param ;
}
