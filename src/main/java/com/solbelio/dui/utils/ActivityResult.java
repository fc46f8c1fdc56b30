/*
 * Starts an activity from the activity held by DUIFragmentManager and gives each call its own
 * request code. The callback is registered with MainActivity under that code before the launch.
 * With no activity, nothing is started and the callback is never called.
 */
package com.solbelio.dui.utils;

import android.app.Activity;
import android.content.Intent;

import com.solbelio.dui.MainActivity;
import com.solbelio.dui.core.DUIFragmentManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts an activity from the host activity and hands its result once to the given callback
 * (delivered by MainActivity.onActivityResult).
 */
public class ActivityResult {
    /**
     * Codes are taken after increment, so the first one is 0x4001.
     */
    private static final AtomicInteger nextRequestCode = new AtomicInteger(0x4000);

    public interface onResult {
        void onResultOk(Intent data, int requestCode);

        void onResultCancel(Intent data, int requestCode);
    }

    public static void startActivityForResult(Intent intent, onResult result) {
        Activity activity = DUIFragmentManager.get().getActivity();
        if (activity == null) {
            return;
        }
        // The mask keeps codes within 16 bits; once the counter passes 0xffff, codes start again
        // from 0.
        int requestCode = nextRequestCode.incrementAndGet() & 0xffff;
        // The callback is registered before the launch, so the result cannot come back before its
        // callback is in place.
        MainActivity.registerActivityResultOnce(result, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }
}
