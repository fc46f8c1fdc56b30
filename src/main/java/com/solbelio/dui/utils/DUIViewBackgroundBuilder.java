/*
 * Collects background attributes for a ViewSuper as string key/value pairs and hands them over
 * under the "bg" key. Callers start with build(), chain setters that each put one entry into the
 * builder's map and return the same builder, and finish with toTarget. setBackground is a one-call
 * shortcut that sends a map holding only a "background" entry. Setting the same attribute twice
 * keeps the last value, and copy() gives a second builder with its own map, so later setters on
 * either one leave the other unchanged.
 */
package com.solbelio.dui.utils;

import android.util.ArrayMap;

import com.solbelio.dui.create.ViewSuper;

import java.util.Map;

public class DUIViewBackgroundBuilder {

    /**
     * Keys are the attribute names the setters use, such as bg_radius or gradientType; values are
     * stored exactly as the caller passed them.
     */
    private Map<String, String> bg;

    /**
     * Private, so instances come only from build() or copy(), and both start with an empty map.
     */
    private DUIViewBackgroundBuilder() {
        bg = new ArrayMap<>();
    }

    public static void setBackground(ViewSuper target, String color) {
        Map<String, String> map = new ArrayMap<>();
        map.put("background", color);
        target.setValue("bg", map);
    }

    public static DUIViewBackgroundBuilder build() {
        return new DUIViewBackgroundBuilder();
    }

    public DUIViewBackgroundBuilder background(String backgroundValue) {
        bg.put("background", backgroundValue);
        return this;
    }

    public DUIViewBackgroundBuilder borderColor(String borderColor) {
        bg.put("bg_border_color", borderColor);
        return this;
    }

    public DUIViewBackgroundBuilder borderSize(String borderSize) {
        bg.put("bg_border_size", borderSize);
        return this;
    }

    public DUIViewBackgroundBuilder copy() {
        DUIViewBackgroundBuilder clone = new DUIViewBackgroundBuilder();
        clone.bg.putAll(bg);
        return clone;
    }

    /**
     * Builds a JSON-style array string: gradientColors("#fff", "#000") appends "\"#fff\"," and
     * "\"#000\"," after "[", then drops the trailing comma and closes, giving ["#fff","#000"].
     * With no arguments the comma removal is skipped and the stored value is [].
     */
    public DUIViewBackgroundBuilder gradientColors(String... color) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[");
        for (String c : color) {
            stringBuffer.append("\"");
            stringBuffer.append(c);
            stringBuffer.append("\"");
            stringBuffer.append(",");
        }

        if (color != null && color.length != 0) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        stringBuffer.append("]");

        bg.put("gradientColors", stringBuffer.toString());
        return this;
    }

    public DUIViewBackgroundBuilder gradientOrientation(String gradientOrientation) {
        bg.put("gradientOrientation", gradientOrientation);
        return this;
    }

    public DUIViewBackgroundBuilder gradientRadius(String gradientRadius) {
        bg.put("gradientRadius", gradientRadius);
        return this;
    }

    public DUIViewBackgroundBuilder gradientType(String gradientType) {
        bg.put("gradientType", gradientType);
        return this;
    }

    public DUIViewBackgroundBuilder radius(String radius) {
        bg.put("bg_radius", radius);
        return this;
    }

    public DUIViewBackgroundBuilder radiusLeftBottom(String radiusLeftBottom) {
        bg.put("bg_radius_lb", radiusLeftBottom);
        return this;
    }

    public DUIViewBackgroundBuilder radiusLeftTop(String radiusLeftTop) {
        bg.put("bg_radius_lt", radiusLeftTop);
        return this;
    }

    public DUIViewBackgroundBuilder radiusRightBottom(String radiusRightBottom) {
        bg.put("bg_radius_rb", radiusRightBottom);
        return this;
    }

    public DUIViewBackgroundBuilder radiusRightTop(String radiusRightTop) {
        bg.put("bg_radius_rt", radiusRightTop);
        return this;
    }

    public void toTarget(ViewSuper target) {
        target.setValue("bg", bg);
    }

    public DUIViewBackgroundBuilder useLevel(String useLevel) {
        bg.put("useLevel", useLevel);
        return this;
    }
}
