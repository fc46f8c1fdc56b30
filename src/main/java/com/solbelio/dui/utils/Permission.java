/*
 * Checks and requests runtime permissions against the activity that DUIFragmentManager currently
 * holds. requestPermission answers at once when there is no activity (notAllow) or the permission
 * is already granted (allow). Otherwise it stores the callback in MainActivity.onPermissionResult
 * under a fresh request code and asks the system. Also opens the app's settings page, reads
 * whether notifications are enabled, and probes the camera by opening it.
 */
package com.solbelio.dui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import com.solbelio.dui.MainActivity;
import com.solbelio.dui.core.DUIFragmentManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runtime permissions through the host activity; the answer comes back through
 * MainActivity.onRequestPermissionsResult.
 */
public class Permission {
    /**
     * Shared source of request codes; atomic so concurrent requests get distinct numbers.
     */
    private static final AtomicInteger nextRequestCode = new AtomicInteger(0x100);

    public interface onResult {
        void allow();

        void notAllow();
    }

    public static boolean check(String permission) {
        Activity activity = DUIFragmentManager.get().getActivity();
        return activity != null && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(String permission, onResult result) {
        Activity activity = DUIFragmentManager.get().getActivity();
        if (activity == null) {
            if (result != null) {
                result.notAllow();
            }
            return;
        }
        if (check(permission)) {
            if (result != null) {
                result.allow();
            }
            return;
        }
        // Masked to the low 8 bits. The counter starts at 0x100, so codes run 1, 2, ... 255, wrap
        // to 0 after 0x1ff, and the same code comes round again every 256 requests.
        int requestCode = nextRequestCode.incrementAndGet() & 0xff;
        if (result != null) {
            MainActivity.onPermissionResult.put(requestCode, result);
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /** Opens this app's page in the system settings. */
    public static void openSetting() {
        Activity activity = DUIFragmentManager.get().getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Whether a camera can be opened now (a granted permission alone may still be refused). */
    public static boolean checkCameraPermission(Context context) {
        return getCamera();
    }

    /**
     * Opens and immediately releases the default camera. Any exception, or a null from open when
     * there is no back-facing camera, counts as unavailable.
     */
    public static boolean getCamera() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
