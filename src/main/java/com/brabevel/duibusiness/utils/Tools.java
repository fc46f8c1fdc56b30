/*
 * Builds markup strings for colored and clickable text, abbreviates counts with K, M and B
 * suffixes, and fills %s markers in text. The count formatters truncate to one decimal by integer
 * division, and trimZero then drops trailing zeros and a bare dot.
 */
package com.brabevel.duibusiness.utils;

import android.text.TextUtils;

import java.util.Locale;

public class Tools {

    static String colorTab = "<font color=\"%1$s\">%2$s</font>";
    /**
     * The shown text is the third argument and the click id is the fourth, so the markers appear
     * out of argument order.
     */
    static String clickTab = "<tlkgclick color=\"%1$s\" type=\"%2$s\" id=\"%4$s\">%3$s</tlkgclick>";
    static String clickBlodTab = "<strong><tlkgclick color=\"%1$s\" type=\"%2$s\" id=\"%4$s\">%3$s</tlkgclick></strong>";

    public static String formatColor(String text, String color) {
        return String.format(colorTab, color, text);
    }

    public static String formatClick(String text, String color, int type, String clickContent, boolean isBold) {
        if (isBold) {
            return String.format(clickBlodTab, color, type, text, clickContent);
        } else {
            return String.format(clickTab, color, type, text, clickContent);
        }

    }

    /**
     * Negative values are returned unchanged. For 1550, 1550 / 100 is 15 and 15 / 10f is 1.5,
     * giving "1.5K". For 1000 the result is "1.0", trimmed to "1K". Division truncates, so 1999
     * gives "1.9K".
     */
    public static String formatCount(int num) {
        if (num < 1000)
            return String.valueOf(num);
        if (num > 999 && num < 1000000) {
            float numtemp = (num / 100 / 10f);
            return trimZero(String.valueOf(numtemp)) + "K";
        } else if (num > 999999 && num < 1000000000) {
            float numtemp = (num / 100000 / 10f);
            return trimZero(String.valueOf(numtemp)) + "M";
        } else {
            float numtemp = (num / 100000000 / 10f);
            return trimZero(String.valueOf(numtemp)) + "B";
        }
    }

    public static String formatFloatCount(float num) {
        // Below 1000 two rounded decimals are kept, so 12.5 becomes "12.50" and then "12.5";
        // larger values are cast to int and truncated like the int version.
        if (num < 1000) {
            return trimZero(String.format(Locale.US, "%.2f", num));
        }
        if (num >= 1000 && num < 1000000) {
            float numtemp = ((int) num / 100 / 10f);
            return trimZero(String.valueOf(numtemp)) + "K";
        }
        if (num >= 1000000 && num < 1000000000) {
            float numtemp = ((int) num / 100000 / 10f);
            return trimZero(String.valueOf(numtemp)) + "M";
        }
        float numtemp = ((int) num / 100000000 / 10f);
        return trimZero(String.valueOf(numtemp)) + "B";
    }

    private static String trimZero(String str) {
        if (str.indexOf(".") > 0) {
            str = str.replaceAll("0+?$", "");
            str = str.replaceAll("[.]$", "");
        }
        return str;
    }

    public static String formatCount(String count) {
        // Null or empty input counts as "0", and a fractional part is dropped, so "12.7" parses as
        // 12. Text that still fails to parse is formatted as 0.
        count = TextUtils.isEmpty(count) ? "0" : (count.indexOf(".") != -1 ? count.substring(0, count.indexOf(".")) : count);
        int number = 0;
        try {
            number = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return formatCount(number);
    }

    public static String replace(String txt, String... replace) {
        if (replace == null)
            return txt;
        // A single argument replaces every plain "%s"; with more arguments, argument i fills the
        // marker "%s" + (i + 1).
        if (replace.length == 1)
            txt = txt.replace("%s", replace[0]);
        else
            for (int i = replace.length - 1; i >= 0; i--) {

                // Markers are replaced in falling order, so with ten or more arguments "%s10" is
                // consumed before "%s1" can match its start.
                txt = txt.replace("%s" + (i + 1), replace[i]);
            }
        return txt;
    }


    public static String tab = "<tlkg></tlkg>";
}
