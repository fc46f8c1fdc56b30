package com.solbelio.dui.utils;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Pair;

/**
 * Text fitting helpers.
 */
public class TextUtil {

    /**
     * Fits text into maxLines lines of the given width (0 lines: no limit). When it does not fit,
     * it is cut and ends with tail (or "..." when tail is null). Returns the text and whether it
     * was cut.
     */
    public static Pair<String, Boolean> composingTextView(String text, int width, int maxLines, TextPaint paint, String tail) {
        if (text == null) {
            text = "";
        }
        if (maxLines <= 0 || width <= 0) {
            return new Pair<>(text, false);
        }
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        if (layout.getLineCount() <= maxLines) {
            return new Pair<>(text, false);
        }
        String end = tail == null ? "..." : tail;
        int cut = layout.getLineEnd(maxLines - 1);
        String result = text.substring(0, cut) + end;
        while (cut > 0 && new StaticLayout(result, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false).getLineCount() > maxLines) {
            cut--;
            result = text.substring(0, cut) + end;
        }
        return new Pair<>(result, true);
    }

    /** The first max characters of text, with "..." when it is longer. */
    public static String getLimitStr(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + "...";
    }
}
