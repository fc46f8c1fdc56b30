package com.solbelio.dui.utils;

import android.text.TextUtils;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.manager.base.Manager;

import java.util.HashMap;
import java.util.Map;

public class StringUtils {
    /** DUI string id -> Android view id; numbers above the app's and framework's id ranges. */
    private static final Map<String, Integer> VIEW_IDS = new HashMap<>();
    private static int nextViewId = 0x10000001;

    /**
     * Maps a DUI view id to an Android view id: a number stands for itself, any other id gets its
     * own positive id, the same one every time it is asked for.
     */
    public static synchronized int string2Int(String id) {
        if (TextUtils.isDigitsOnly(id) && !TextUtils.isEmpty(id) && id.length() < 10) {
            return Integer.parseInt(id);
        }
        Integer viewId = VIEW_IDS.get(id);
        if (viewId == null) {
            viewId = nextViewId++;
            VIEW_IDS.put(id, viewId);
        }
        return viewId;
    }

    /**
     * A mobile number: digits only; 11 digits starting with 1 for the "+86" area, else 5 to 15.
     */
    public static boolean isMobileNO(String number, String countryCode) {
        if (TextUtils.isEmpty(number) || !TextUtils.isDigitsOnly(number)) {
            return false;
        }
        String code = countryCode == null ? "" : countryCode.replace("+", "").trim();
        if ("86".equals(code)) {
            return number.length() == 11 && number.startsWith("1");
        }
        return number.length() >= 5 && number.length() <= 15;
    }

    /** The text of "@string/key" as the business's model (or the common one) defines it. */
    public static String getValue(String key, BusinessSuper business) {
        return Manager.StringManager().findAndExecute("@string/" + key, business);
    }
}
