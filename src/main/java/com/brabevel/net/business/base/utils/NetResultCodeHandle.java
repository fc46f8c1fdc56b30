/*
 * Interprets server result codes held as strings: getMessage looks up error text in the shared map
 * by pieces of the code, and isSuccess accepts a code whose last two characters are "00" or fall
 * in one of two ranges checked by compare. Both read fixed positions, so a non-empty code shorter
 * than seven characters makes substring throw.
 */
package com.brabevel.net.business.base.utils;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 服务器返回的code处理
 */
public class NetResultCodeHandle {

    //字符转数字的格式
    static String fomat = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ+^";

    /**
     * 国际化信息，存的是一些错误信息，用map存储可以方便的保存和修改多个错误信息
     */
    public static final HashMap<String, String> mInternationalization = new HashMap<String, String>();


    /**
     * 字符串之间进行相互比较，确定一个值是不是在一个给定的范围内
     *
     * @param value        极小值的字符串格式
     * @param extremeValue 极大值的字符串格式
     * @param minValue     被比较对象
     * @return
     */
    public static boolean compare(String value, String extremeValue, String minValue) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(extremeValue) || TextUtils.isEmpty(minValue))
            return false;

        // Despite the names, value is the lower bound, extremeValue the upper bound and minValue
        // the value tested, as the final check shows.
        char[] valueArray = value.toCharArray();
        char[] minValueArray = extremeValue.toCharArray();
        char[] maxValueArray = minValue.toCharArray();

        int valueItem = 0;
        int minValueItem = 0;
        int maxValueItem = 0;

        for (int i = 0; i < valueArray.length; ++i) {
            int inFomatCount = fomat.indexOf(valueArray[i]);
            if (inFomatCount < 0) {
                return false;
            }
            // Each character's index in fomat (0 to 63) is multiplied by 64 times its distance
            // from the end rather than raised to a power; "4^" gives 4*64*1 + 63 = 319 and "a0"
            // gives 10*64 = 640.
            if (valueArray.length - i - 1 != 0) {
                inFomatCount = inFomatCount * 64 * (valueArray.length - i - 1);
            }
            valueItem += inFomatCount;

        }
        for (int i = 0; i < minValueArray.length; ++i) {
            int inFomatCount = fomat.indexOf(minValueArray[i]);
            if (inFomatCount < 0) {
                return false;
            }
            if (minValueArray.length - i - 1 != 0) {
                inFomatCount = inFomatCount * 64 * (minValueArray.length - i - 1);
            }
            minValueItem += inFomatCount;
        }
        for (int i = 0; i < maxValueArray.length; ++i) {
            int inFomatCount = fomat.indexOf(maxValueArray[i]);
            if (inFomatCount < 0) {
                return false;
            }
            if (maxValueArray.length - i - 1 != 0) {
                inFomatCount = inFomatCount * 64 * (maxValueArray.length - i - 1);
            }
            maxValueItem += inFomatCount;
        }
        // Both bounds are inclusive.
        if (maxValueItem >= valueItem && maxValueItem <= minValueItem) return true;
        return false;
    }

    /**
     * 解析返回的数字字符串，映射到对应于的错误信息，返回给u
     *
     * @param code
     * @return
     */
    public static String getMessage(String code) {
        if (TextUtils.isEmpty(code)) return null;
        // Lookup falls back from the key of positions 3-4, 5-6 and the last two, to positions 3-4
        // plus the last two, to the trimmed last two; "ABC1234Z9" tries "1234Z9", "12Z9", then
        // "Z9", and returns whatever the last lookup gave, possibly null.
        String item00 = code.substring(code.length() - 2);
        String item02 = code.substring(3, 5);
        String item03 = code.substring(5, 7);

        String ret = mInternationalization.get(item02 + item03 + item00);
        if (TextUtils.isEmpty(ret))
            ret = mInternationalization.get(item02 + item00);
        if (TextUtils.isEmpty(ret))
            ret = mInternationalization.get(item00.trim());
        return ret;
    }

    /**
     * 判断字符串是否表示的code码表示请求成功了
     *
     * @param code
     * @return
     */
    public static boolean isSuccess(String code) {
        if (TextUtils.isEmpty(code)) return false;
        String item00 = code.substring(code.length() - 2);
        String item02 = code.substring(3, 5);
        String item03 = code.substring(5, 7);
        if (TextUtils.isEmpty(code)) return false;

        // With compare's weighting the ranges are 64 to 319 ("10" to "4^") and 640 to 2303 ("a0"
        // to "z^"); "1a" scores 64 + 10 = 74 and counts as success.
        if ((item00.equals("00")) || (compare("10", "4^", item00)) || (compare("a0", "z^", item00)))
            return true;

        return false;
    }


}
