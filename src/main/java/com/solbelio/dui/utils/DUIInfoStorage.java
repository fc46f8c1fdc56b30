/*
 * Reads and writes DUI configuration values through Storage, each under a fixed string key: the
 * host URL, the whole model version, the image version, the first model id, the pending "to be"
 * counterparts of these, and a has-update flag. Every save method writes exactly the key its
 * matching getter reads, so a key must be changed in both places together. Getters for the current
 * first id, image version and model version fall back to a default when nothing usable is stored.
 * The pending getters and the host URL return Storage's value unchanged.
 */
package com.solbelio.dui.utils;

import android.content.Context;
import android.text.TextUtils;

import com.solbelio.dui.R;
import com.solbelio.dui.core.DUI;

public class DUIInfoStorage {
    public static String getDuiHostUrl(Context context) {
        return Storage.getString(context, "DUI_HOST_URL");
    }

    public static String getDuiToBeUpdateVer(Context context) {
        return Storage.getString(context, "DUI_TO_BE_UPDATE_VER");
    }

    public static String getFirstDuiId(Context context) {
        String firstId = Storage.getString(context, "DUI_FIRST_MODEL_ID");
        // TextUtils.isEmpty treats both null and "" as missing, so an id that was never saved and
        // a saved empty string both yield the string resource default.
        if (TextUtils.isEmpty(firstId)) {
            firstId = context.getResources().getString(R.string.dui_def_first_dui_id);
        }
        return firstId;
    }

    public static String getImageVer(Context context) {
        String imageVer = Storage.getString(context, "DUI_IMG_VER");
        if (TextUtils.isEmpty(imageVer)) {
            imageVer = DUI.DEF_IMG_VERSION;
        }
        return imageVer;
    }

    public static String getImgToBeUpdateVer(Context context) {
        return Storage.getString(context, "DUI_IMG_TO_BE_UPDATE_VER");
    }

    public static String getToBeFirstDuiId(Context context) {
        return Storage.getString(context, "DUI_TO_BE_FIRST_MODEL_ID");
    }

    public static String getWholeDuiModelVer(Context context) {
        String modelVer = Storage.getString(context, "DUI_MODEL_VER");

        if (TextUtils.isEmpty(modelVer)) {
            modelVer = DUI.DEF_DUI_VERSION;
        }
        return modelVer;
    }

    /**
     * Reads the flag written by saveHasUpdate; the value for a key that was never saved is
     * whatever Storage.getBoolean returns.
     */
    public static boolean hasUpdate(Context context) {
        return Storage.getBoolean(context, "DUI_HAS_NEXT_UPDATE");
    }

    public static void saveDuiHostUrl(Context context, String domain) {
        Storage.saveString(context, "DUI_HOST_URL", domain);
    }

    public static void saveDuiToBeUpdateVer(Context context, String toBeUpdateDuiVer) {
        Storage.saveString(context, "DUI_TO_BE_UPDATE_VER", toBeUpdateDuiVer);
    }

    public static void saveFirstDuiId(Context context, String firstDuiId) {
        Storage.saveString(context, "DUI_FIRST_MODEL_ID", firstDuiId);
    }

    public static void saveHasUpdate(Context context, boolean hasUpdate) {
        Storage.saveBoolean(context, "DUI_HAS_NEXT_UPDATE", hasUpdate);
    }

    public static void saveImageVer(Context context, String ver) {
        Storage.saveString(context, "DUI_IMG_VER", ver);
    }

    public static void saveImgToBeUpdateVer(Context context, String toBeUpdateImgVer) {
        Storage.saveString(context, "DUI_IMG_TO_BE_UPDATE_VER", toBeUpdateImgVer);
    }

    public static void saveToBeFirstDuiId(Context context, String toBeFirstDuiId) {
        Storage.saveString(context, "DUI_TO_BE_FIRST_MODEL_ID", toBeFirstDuiId);
    }

    public static void saveWholeDuiModelVer(Context context, String ver) {
        Storage.saveString(context, "DUI_MODEL_VER", ver);
    }
}
