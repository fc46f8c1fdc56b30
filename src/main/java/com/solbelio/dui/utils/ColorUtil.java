package com.solbelio.dui.utils;

/**
 * Colour blending.
 */
public class ColorUtil {
    /** The colour fraction (0..1) of the way from startColor to endColor, channel by channel. */
    public static int gradual(float fraction, int startColor, int endColor) {
        float f = Math.max(0f, Math.min(1f, fraction));
        int a = mix(startColor >>> 24, endColor >>> 24, f);
        int r = mix((startColor >> 16) & 0xff, (endColor >> 16) & 0xff, f);
        int g = mix((startColor >> 8) & 0xff, (endColor >> 8) & 0xff, f);
        int b = mix(startColor & 0xff, endColor & 0xff, f);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int mix(int from, int to, float f) {
        return Math.round(from + (to - from) * f);
    }
}
