/*
 * Builds a Gradient from a string attribute map, or returns null when no usable color list is
 * given. The gradientColors value is parsed as a JSON array, and each entry is resolved to an ARGB
 * int through the color manager. Orientation, type, radius and useLevel are then read from their
 * own keys. A key that is absent or not recognized leaves its field at the default: null
 * orientation, -1 type and radius, and false useLevel.
 */
package com.solbelio.dui.bean;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.manager.base.Manager;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class Gradient {
    public int[] gradientColors;
    public GradientDrawable.Orientation gradientOrientation;
    public int gradientType = -1; // 0 = linear; 1 = radial; 2=sweep
    public int gradientRadius = -1;
    public boolean useLevel;

    public static Gradient create(Context context, Map<String, String> attributes) {
        String tag = attributes.get("gradientColors");
        if (tag == null) {
            return null;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // At least two colors are required. A malformed array (the parse error is printed and
        // jsonArray stays null), an empty array or a one-entry array all give null. A two-entry
        // array gives len 2 and a two-slot gradientColors.
        if (jsonArray == null || jsonArray.length() < 2) {
            return null;
        }
        Gradient gradient = new Gradient();
        int len = jsonArray.length();
        gradient.gradientColors = new int[len];
        for (int i = 0; i < len; i++) {
            String val = jsonArray.optString(i);
            // Each color is stored at the same index as its JSON entry, so the gradient keeps the
            // declared color order.
            int argb = Manager.ColorManager().findAndExecute(val, null).intValue();
            gradient.gradientColors[i] = argb;
        }
        String orientation = attributes.get("gradientOrientation");
        if ("TOP_BOTTOM".equals(orientation)) {
            gradient.gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
        } else if ("TR_BL".equals(orientation)) {
            gradient.gradientOrientation = GradientDrawable.Orientation.TR_BL;
        } else if ("RIGHT_LEFT".equals(orientation)) {
            gradient.gradientOrientation = GradientDrawable.Orientation.RIGHT_LEFT;
        } else if ("BR_TL".equals(orientation)) {
            gradient.gradientOrientation = GradientDrawable.Orientation.BR_TL;
        } else if ("BOTTOM_TOP".equals(orientation)) {
            gradient.gradientOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
        } else if ("BL_TR".equals(orientation)) {
            gradient.gradientOrientation = GradientDrawable.Orientation.BL_TR;
        } else if ("LEFT_RIGHT".equals(orientation)) {
            gradient.gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
        } else if ("TL_BR".equals(orientation)) {
            gradient.gradientOrientation = GradientDrawable.Orientation.TL_BR;
        }
        // The orientation variable is reused to read the following keys. Any type name other than
        // the three listed leaves gradientType at -1.
        orientation = attributes.get("gradientType");
        if ("LINEAR_GRADIENT".equals(orientation)) {
            gradient.gradientType = 0;
        } else if ("RADIAL_GRADIENT".equals(orientation)) {
            gradient.gradientType = 1;
        } else if ("SWEEP_GRADIENT".equals(orientation)) {
            gradient.gradientType = 2;
        }
        // The radius text is turned into an int by SizeFormula with the given context. A missing
        // or empty value keeps -1.
        orientation = attributes.get("gradientRadius");
        if (!TextUtils.isEmpty(orientation)) {
            gradient.gradientRadius = SizeFormula.size(context, orientation);
        }
        // Boolean.parseBoolean gives true only for "true" in any letter case, so any other
        // non-empty text sets false.
        orientation = attributes.get("useLevel");
        if (!TextUtils.isEmpty(orientation)) {
            gradient.useLevel = Boolean.parseBoolean(orientation);
        }
        return gradient;
    }
}
