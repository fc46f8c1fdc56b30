package com.solbelio.dui.utils;

import com.ralnenix.karaoke.context.AppContext;
import com.solbelio.dui.R;

/**
 * Fixed addresses: the rule pages shipped in the app (shown when the network is down) and the
 * backend host (R.string.host).
 */
public class Config {
    public static final String vipRule = "file:///android_asset/html/vip_rule.html";
    public static final String secretRule = "file:///android_asset/html/secret_rule.html";
    public static final String hwrule_audio = "file:///android_asset/html/hwrule_audio.html";

    public static String getWholeURL(String path) {
        return AppContext.getInstance().getAppContext().getString(R.string.host) + path;
    }
}
