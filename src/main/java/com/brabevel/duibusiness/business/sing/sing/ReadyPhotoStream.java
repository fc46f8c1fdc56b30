/*
 * Stores the photo-stream slider value in shared preferences, with a default of 0.7, and converts
 * it into a LiveImagePlay speed. updateSpeed multiplies the stored value by 3 before passing it to
 * toReal.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.os.Bundle;

import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.LiveImagePlay;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;

public class ReadyPhotoStream extends PlayerIconBusinessSuper {

    public static final String photoStreamSpeed = "photoStreamSpeed";
    private LiveImagePlay netImageSwitcher;

    public static float getPhotoStreamSpeed() {
        return SharedPrefsStore.getInstance().getFloat(photoStreamSpeed, 0.7f);
    }

    public static void savePhotoStreamSpeed(float f) {
        SharedPrefsStore.getInstance().setFloat(photoStreamSpeed, f);
    }

    /**
     * Values from 300 to 800 pass through unchanged. Others are clamped to 0.25–1.5 and mapped
     * inversely onto 8000–3000. For example, the default 0.7 × 3 = 2.1 clamps to 1.5, which maps
     * to 800, then 550 − 250 = 300, giving 3000.
     */
    public static long toReal(float f) {
        if (f >= 300.0f && f <= 800.0f) {
            return (long) f;
        }
        return ((long) (550.0f - (((long) ((Math.max(Math.min(f, 1.5f), 0.25f) - 0.25f) / 1.25f * 500.0f + 300.0f)) - 550.0f))) * 10;
    }

    public void photostream_seek(ViewSuper viewSuper, float f) {
        // Saving first means updateSpeed reads the new value.
        savePhotoStreamSpeed(f);
        updateSpeed();
        DUI.log("====PHOTO-" + f);
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        findView("photostream_progress").setValue("progress", Float.valueOf(getPhotoStreamSpeed()));
    }

    public void setNetImageSwitcher(LiveImagePlay liveImagePlay) {
        // Applies the saved speed as soon as a player is attached; until then updateSpeed does
        // nothing.
        this.netImageSwitcher = liveImagePlay;
        updateSpeed();
    }

    public void updateSpeed() {
        if (this.netImageSwitcher != null) {
            this.netImageSwitcher.setSpeed(toReal(getPhotoStreamSpeed() * 3.0f));
        }
    }
}
