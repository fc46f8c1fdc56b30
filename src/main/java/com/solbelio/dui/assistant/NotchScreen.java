/*
 * Detects whether the device screen has a notch or cutout, first through several
 * manufacturer-specific probes and then through the platform cutout API. hasNotchScreen joins them
 * with short-circuit OR, so the first probe that reports true ends the check and logs it. The
 * manufacturer probes use reflection on classes, methods or system properties that exist only on
 * some builds. Each probe catches its own failures and reports no notch instead. The platform
 * probe needs an Activity whose decor view already has window insets.
 */
package com.solbelio.dui.assistant;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotchScreen {
    static String TAG = "NotchScreen";
    public static final int VIVO_FILLET = 0x00000008;   // 是否有圆角
    public static final int VIVO_NOTCH = 0x00000020;    // 是否有刘海

    /**
     * 判断是否有刘海屏
     */
    public static boolean hasNotchScreen(Activity context) {
        // Probes run in this order and stop at the first true. A property value of 1 counts as a
        // notch, and getInt returns 0 on other manufacturers, so that term is false there.
        if (getInt("ro.miui.notch", context) == 1 || hasNotchAtHuawei(context) || hasNotchAtOPPO(context)
                || hasNotchAtVivo(context) || isAndroidP(context) != null) {
            Log.e(TAG, "是刘海屏");
            return true;
        }
        return false;
    }

    /**
     * 读取系统属性的整数值（仅小米机型，否则返回0）
     */
    public static int getInt(String key, Activity context) {
        // Stays 0 on other manufacturers or when any reflection step fails, and hasNotchScreen
        // reads 0 as no notch.
        int result = 0;
        if (isXiaomi()) {
            try {
                ClassLoader classLoader = context.getClassLoader();
                @SuppressWarnings("rawtypes")
                Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                //参数类型
                @SuppressWarnings("rawtypes")
                Class[] paramTypes = new Class[2];
                paramTypes[0] = String.class;
                paramTypes[1] = int.class;
                Method getInt = SystemProperties.getMethod("getInt", paramTypes);
                //参数
                Object[] params = new Object[2];
                params[0] = key;
                // Default value that the property getter returns when the key is not set.
                params[1] = 0;
                // The method is static, so the receiver argument is ignored; the boxed result is
                // unboxed here.
                result = (Integer) getInt.invoke(SystemProperties, params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    //判断是否小米
    public static boolean isXiaomi() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    /**
     * 华为刘海屏判断
     */
    public static boolean hasNotchAtHuawei(Context context) {
        //Huawei待验证
        boolean ret = false;
        try {
            // The helper class is loaded by name and exists only on some builds; elsewhere
            // ClassNotFoundException is logged and false is returned.
            ClassLoader cl = context.getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "hasNotchAtHuawei Exception");
        } finally {
            // Returning from finally discards any Throwable, including ones that no catch above
            // names, so this method never throws.
            return ret;
        }
    }

    /**
     * OPPO刘海屏判断
     */
    public static boolean hasNotchAtOPPO(Context context) {
        // True only where the system declares this feature name; other builds report false.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * VIVO刘海屏判断
     */
    public static boolean hasNotchAtVivo(Context context) {
        //Vivo待验证
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (Boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 安卓P刘海屏判断
     */
    public static DisplayCutout isAndroidP(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // getDisplayCutout needs API 28, so older SDKs fall through to null.
        if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = decorView.getRootWindowInsets();
            // Root insets are null until the decor view is attached to a window, so an early call
            // returns null, which hasNotchScreen treats as no cutout from this probe.
            if (insets != null) {
                return insets.getDisplayCutout();
            }
        }
        return null;
    }
}
