/*
 * Scales pixel sizes from a design width to the real screen width. init reads the design width and
 * the width-or-height standard from the app's manifest meta-data, and records the screen size for
 * both orientations. inflateView and adaptView pass view trees to ViewScaler, which reads
 * getScreenWidth and designWidth back from here, so init must run before the first scale call to
 * give correct results.
 */
package com.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class ScreenAdapter {
    static Context appContext;
    private static final ViewScaler scaler = ViewScaler.getInstance();

    static int designWidth = 1080;
    static boolean widthStandard = true;
    public static boolean initialized = false;

    public static int portraitWidth = -1;
    public static int landscapeWidth = -1;

    public static float scale(float num) {
        return scaler.scaleFloat(num, appContext);
    }

    public static int getLandscapeWidth() {
        if (!initialized && appContext != null) {
            init(appContext);
        }
        return landscapeWidth;
    }

    /**
     * Truncates toward zero: with design 1080 and width 720, 10 becomes 6.67 and then 6.
     */
    public static int scale(int num) {
        return (int) scale((float) num);
    }

    public static View inflateView(Context context, int resource, ViewGroup root) {
        View v = View.inflate(context, resource, root);
        adaptView(v);
        return v;
    }

    public static void init(Context context) {
        if (context == null) {
            throw new RuntimeException("Context is null");
        }
        if (!initialized) {
            // initialized is set before the lookups, so a failure inside the try is not retried
            // and both widths can stay -1.
            initialized = true;
            appContext = context.getApplicationContext();
            try {
                ApplicationInfo appInfo = appContext.getPackageManager()
                        .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData != null) {
                    designWidth = appInfo.metaData.getInt("ui_target", 1080);
                    // True when the value is a suffix of "width", so the default "width" keeps
                    // portrait-width scaling and "height" switches to the landscape width.
                    widthStandard = "width".endsWith(appInfo.metaData.getString("ui_standard", "width"));
                }
                Configuration config = appContext.getResources().getConfiguration();
                DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
                // In landscape the display height is the portrait width; a 2340x1080 landscape
                // reading gives portraitWidth 1080 and landscapeWidth 2340.
                if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    portraitWidth = dm.heightPixels;
                    landscapeWidth = dm.widthPixels;
                } else {
                    portraitWidth = dm.widthPixels;
                    landscapeWidth = dm.heightPixels;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void adaptView(View view) {
        // Falls back to the view's context when init has not run yet.
        if (appContext == null) {
            init(view.getContext());
        }
        scaler.scaleViewTree(view);
    }

    public static int getPortraitWidth() {
        if (!initialized && appContext != null) {
            init(appContext);
        }
        return portraitWidth;
    }

    public static float getScreenWidth() {
        return widthStandard ? getPortraitWidth() : getLandscapeWidth();
    }
}
