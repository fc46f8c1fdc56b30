/*
 * Normalises area ids and keeps the current area in shared preferences. getCurArea reads each
 * stored field and falls back to nationwide names, choosing the display-name fallback by the
 * current language. saveCurArea writes the same five keys that getCurArea and getCurAreaId read.
 */
package com.brabevel.duibusiness.utils;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.manager.base.Manager;
import com.brabevel.duibusiness.business.me.Language;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.system.impls.AreaModel;

public class AreaUtile {

    public static final String NATIONWIDE_AREA_ID = "1";

    /**
     * 获取当前可用地区的id
     *
     * @param areaId 原地区id
     * @return 可用的地区id；
     */
    public static String getAvailableAreaId(String areaId) {

        // A null id maps to nationwide.
        if (areaId == null) return NATIONWIDE_AREA_ID;
        areaId = areaId.trim();
        String result;

        // Both "0" and "1" mean nationwide, so " 0 " trims to "0" and returns "1", while " 23 "
        // returns "23".
        switch (areaId) {
            case "0":
            case "1":
                result = AreaUtile.NATIONWIDE_AREA_ID;
                break;
            default:
                result = areaId;
        }

        return result;
    }

    public static AreaModel getCurArea(BusinessSuper ap) {
        String overseas = Manager.StringManager().findAndExecute("@string/leaderboard_position_btn_overseas", ap);
        String nation = Language.getLanguageExtend();
        // Chooses the fallback display name: "en" gives "national", "zh" gives "全国", and every
        // other language, "ja" included, gives the localised overseas string.
        switch (nation) {
            case "en":
                nation = "national";
                break;
            case "zh":
                nation = "全国";
                break;
            case "ja":
                nation = overseas;
                break;
            default:
                nation = overseas;
        }

        AreaModel area = new AreaModel();
        area.setId(getCurAreaId(ap));
        area.setEn(SharedPrefsStore.getInstance().getString2("curAreaEn", "national"));
        area.setJa(SharedPrefsStore.getInstance().getString2("curAreaJa", overseas));
        area.setZh(SharedPrefsStore.getInstance().getString2("curAreaZh", "全国"));
        // The language-based default applies only while no name has been saved.
        area.setName(SharedPrefsStore.getInstance().getString2("curAreaName", nation));
        return area;
    }

    public static String getCurAreaId(BusinessSuper ap) {
        return SharedPrefsStore.getInstance().getString2("curAreaId", NATIONWIDE_AREA_ID);
    }

    /**
     * area must not be null; each getter's value is stored under its own key.
     */
    public static void saveCurArea(BusinessSuper ap, AreaModel area) {
        SharedPrefsStore.getInstance().setString("curAreaId", area.getId());
        SharedPrefsStore.getInstance().setString("curAreaEn", area.getEn());
        SharedPrefsStore.getInstance().setString("curAreaJa", area.getJa());
        SharedPrefsStore.getInstance().setString("curAreaZh", area.getZh());
        SharedPrefsStore.getInstance().setString("curAreaName", area.getName());
    }

}
