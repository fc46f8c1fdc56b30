package com.ralnenix.karaoke.core.factory;

import android.content.Context;

import com.ralnenix.karaoke.camera.impl.CameraRecorder;
import com.ralnenix.karaoke.core.RecordController;

/**
 * Makes the video recorder of a karaoke take and holds the camera set-up rules it uses.
 */
public class KaraokeInfoFactory {

    public static RecordController create(Context context) {
        return new CameraRecorder(context);
    }

    /**
     * True makes the camera use 1280x720 instead of choosing a preview size from the view; no
     * device needs that here, so the size is chosen.
     */
    public static boolean useFixedPreviewSize() {
        return false;
    }

    /** This build is a release build: neither debug nor pre-release (Init decides image exposure by them). */
    public static boolean isDebug() {
        return false;
    }

    public static boolean isPreRelease() {
        return false;
    }
}
