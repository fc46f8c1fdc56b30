/*
 * Resolves a color string to an ARGB int, trying a decimal integer first and then Color.parseColor
 * forms such as '#FF0000' or 'red'.
 */
package com.solbelio.dui.manager;

import android.graphics.Color;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.manager.base.Manager;

public class ColorManager extends Manager<String, Integer> {


    @Override
    public Integer execute(String data, BusinessSuper business, Object... args) {
        DUI.logInfo(keyword() + ":" + data);
        try {
            return Integer.parseInt(data);
        }catch (Exception ex) {
        }
        try {
            return Color.parseColor(data);
        }catch (Exception ex2) {
        }
        // Anything else, null included, becomes fully transparent.
        return Color.parseColor("#00000000");
    }

    @Override
    protected String keyword() {
        return "@color/";
    }
}
