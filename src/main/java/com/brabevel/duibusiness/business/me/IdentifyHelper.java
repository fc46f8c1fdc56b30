/*
 * Stateless singleton that maps an integer code to UI resources: icon and border image keys, a
 * text resource key and a hex text colour. The two image methods build a key from any integer.
 * getText and getTextColor cover only codes 1 to 12 and return an empty string for any other code.
 */
package com.brabevel.duibusiness.business.me;

public class IdentifyHelper {
    /**
     * Created on the first getHelper call and shared afterwards.
     */
    private static IdentifyHelper helper;

    private IdentifyHelper() {

    }

    public static IdentifyHelper getHelper() {
        if (helper == null)
            helper = new IdentifyHelper();
        return helper;
    }

    public String getIconImage(int orientExtendInfo) {
        // The key is built by concatenation with no range check. For example, 4 gives
        // "@img/element_4.png", and 0 or 13 also give keys.
        return "@img/element_" + orientExtendInfo + ".png";
    }

    public String getText(int orientExtendInfo) {
        // Codes 1 to 12 each map to their own string key. Any other code falls through to the
        // empty string.
        switch (orientExtendInfo) {
            case 1:
                return "@string/profile_title_baiyang";
            case 2:
                return "@string/profile_btn_jinniu";
            case 3:
                return "@string/profile_btn_shuangzi";
            case 4:
                return "@string/profile_btn_juxie";
            case 5:
                return "@string/profile_btn_shizi";
            case 6:
                return "@string/profile_btn_chunv";
            case 7:
                return "@string/profile_btn_tiancheng";
            case 8:
                return "@string/profile_btn_tianxie";
            case 9:
                return "@string/profile_btn_sheshou";
            case 10:
                return "@string/profile_btn_mojie";
            case 11:
                return "@string/profile_btn_shuiping";
            case 12:
                return "@string/profile_btn_shuangyu";
        }
        return "";
    }

    public String getBorderImage(int orientExtendInfo) {
        // Same pattern as getIconImage: 4 gives "@img/element_bg_4.png", for any integer.
        return "@img/element_bg_" + orientExtendInfo + ".png";
    }

    public String getTextColor(int orientExtendInfo) {
        // Uses the same 1 to 12 range as getText. Any other code returns an empty string rather
        // than a colour.
        switch (orientExtendInfo) {
            case 1: //牡羊座
                return "#8F5CFF";
            case 2: //金牛座
                return "#FF6E16";
            case 3: //双子座
                return "#00BDEC";
            case 4: //巨蟹座
                return "#E45802";
            case 5: //狮子座
                return "#FFA000";
            case 6: //处女座
                return "#F85065";
            case 7: //天秤座
                return "#F03188";
            case 8: //天蝎座
                return "#DC00C3";
            case 9: //射手座
                return "#4A9C00";
            case 10: //摩羯座
                return "#E22EFF";
            case 11: //水瓶座
                return "#009EFF";
            case 12: //双鱼座
                return "#40A0F1";
        }
        return "";
    }

}
