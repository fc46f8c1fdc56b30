/*
 * Each check asks the PackageManager about one fixed package name and reports whether the device
 * has it.
 */
package com.brabevel.sharepay.business.share;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether a platform's app is installed on the device.
 */
public class CheckInstalledUtil {

    public static boolean isTwitterInstall(Context context) {
        return isInstalled(context, "com.twitter.android");
    }

    public static boolean isLineInstall(Context context) {
        return isInstalled(context, "jp.naver.line.android");
    }

    public static boolean isGooglePlusInstall(Context context) {
        return isInstalled(context, "com.google.android.apps.plus");
    }

    public static boolean isYoutubeInstall(Context context) {
        return isInstalled(context, "com.google.android.youtube");
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not found, and that
     * becomes false. Flags 0 asks for no extra details.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            // The returned info is not used; only whether the call succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
