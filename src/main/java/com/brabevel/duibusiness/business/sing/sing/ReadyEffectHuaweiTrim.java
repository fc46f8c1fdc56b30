/*
 * Fine-tune popup for the built-in effect: its slider is snapped to one of three levels, and each
 * level is sent to every non-null controller, possibly both. postShow starts the slider at the
 * middle detent, 5.5.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.os.Bundle;

import com.ralnenix.karaoke.playlogic.LiveLogicControl;
import com.ralnenix.karaoke.playlogic.PlayLogicControl;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;

public class ReadyEffectHuaweiTrim extends PlayerIconBusinessSuper {

    private PlayLogicControl playLogic;
    private LiveLogicControl agoraPlayer;

    /**
     * Either controller may be null; each level change checks both.
     */
    public ReadyEffectHuaweiTrim(PlayLogicControl playLogicControl, LiveLogicControl agoraPlayer) {
        this.playLogic = playLogicControl;
        this.agoraPlayer = agoraPlayer;
    }

    @Override
    public void completeShow(Bundle bundle) {
        super.completeShow(bundle);
    }

    /**
     * Snaps the 0–10 slider to three detents: 0 → level 1, 5.5 → level 2, 10 → level 3. Because value
     * is reassigned in the first two branches, those values never satisfy the third check.
     */
    public void effect_huawei_trim_seek(ViewSuper viewSuper, float value) {
        // For example, 2.4 gives level 1 and slider 0, 6.0 gives level 2 and slider 5.5, and 8.1
        // gives level 3 and slider 10; values above 10 set no level and are written back
        // unchanged.
        if (value <= 3.0f) {
            value = 0.0f;
            if (this.playLogic != null) {
                this.playLogic.setHardwareEffectLevel(1);
            }
            if (this.agoraPlayer != null) {
                this.agoraPlayer.setHardwareEffectLevel(1);
            }
        } else if (value > 3.0f && value <= 7.0f) {
            value = 5.5f;
            if (this.playLogic != null) {
                this.playLogic.setHardwareEffectLevel(2);
            }
            if (this.agoraPlayer != null) {
                this.agoraPlayer.setHardwareEffectLevel(2);
            }
        }
        if (value > 7.0f && value <= 10.0f) {
            if (this.playLogic != null) {
                this.playLogic.setHardwareEffectLevel(3);
            }
            if (this.agoraPlayer != null) {
                this.agoraPlayer.setHardwareEffectLevel(3);
            }
            value = 10.0f;
        }
        // Writing the snapped value back makes the slider jump to its detent.
        findView("effect_huawei_trim_progress").setValue("progress", Float.valueOf(value));
        DUI.log("====PHOTO-" + value);
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        findView("effect_huawei_trim_progress").setValue("progress", Float.valueOf(5.5f));
    }
}
