/*
 * Base screen logic for the sing function bar. initFunction builds the popup controllers from
 * whichever play logic a subclass passes in, and each button handler opens its controller as a DUI
 * popup. preShow reads the mode from the bundle, and completeShow uses that mode to grey out the
 * sing button. The screen is kept lit while shown, and onClose closes the sing, effect, volume and
 * beautify popups plus two effect sub-windows.
 */
package com.brabevel.duibusiness.business.sing.sing.base;

import android.os.Bundle;
import android.view.View;

import com.ralnenix.karaoke.playlogic.AudioEffectPlayLogic;
import com.ralnenix.karaoke.playlogic.LiveLogicControl;
import com.ralnenix.karaoke.playlogic.PlayLogicControl;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.LiveImagePlay;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.sing.sing.AfterEdit;
import com.brabevel.duibusiness.business.sing.sing.ReadyBeautify;
import com.brabevel.duibusiness.business.sing.sing.ReadyEffect;
import com.brabevel.duibusiness.business.sing.sing.ReadyPhotoStream;
import com.brabevel.duibusiness.business.sing.sing.ReadySing;
import com.brabevel.duibusiness.business.sing.sing.ReadyVolume;

import utils.DateUtils;

/**
 * @describe：功能 基类控件
 */

public class FunctionBusinessSuper extends PlayerIconBusinessSuper {
    
    /**
     * Only the PlayLogicControl overload of initFunction creates this; the other overloads leave
     * it null.
     */
    private ReadySing sing;
    
    public ReadyEffect effect;
    protected ReadyVolume volume;
    protected ReadyBeautify beautify;
    protected ReadyPhotoStream stream;
    
    protected boolean isJoin = false;
    
    /**
     * Read from the bundle in preShow; modes 2, 4 and 7 disable singing, and the value is also
     * passed into the volume popup.
     */
    protected int mode = 0;

    /**
     * Gates sing(); once cleared by unableSing it is never set back in this class.
     */
    boolean singEnable = true;
    
    protected boolean after = false;
    
    /**
     * Gates beautify(); toggled by unableBeautify and enableBeautify.
     */
    private boolean beautifyEnable = true;
    
    protected AfterEdit afterEdit;
    
    /**
     * beautify is built only when camera mode is stored; otherwise CameraBusinessSuper creates it
     * later in openCameraSuccess.
     */
    protected void initFunction(PlayLogicControl playLogic) {
        sing = new ReadySing(playLogic);
        
        effect = new ReadyEffect(playLogic);
        
        volume = new ReadyVolume(getContext(), playLogic);
        if (CameraBusinessSuper.getCamera()) {
            beautify = new ReadyBeautify(playLogic);
        }
        
        stream = new ReadyPhotoStream();
    }
    
    /**
     * Live overload: no sing or photo stream controller, and the camera decision comes from the
     * argument instead of the stored flag.
     */
    public void initFunction(LiveLogicControl playLogic, boolean isCamera) {
        effect = new ReadyEffect(playLogic);
        
        volume = new ReadyVolume(getContext(), playLogic);
        if (isCamera) {
            beautify = new ReadyBeautify(playLogic);
        }
    }
    
    /**
     * Audio-effect overload: no sing or beautify controller.
     */
    public void initFunction(AudioEffectPlayLogic audioEffectPlayLogic) {
        effect = new ReadyEffect(audioEffectPlayLogic);
        
        volume = new ReadyVolume(getContext(), audioEffectPlayLogic);
        
        stream = new ReadyPhotoStream();
    }
    
    @Override
    public void completeShow(Bundle bundle) {
        super.completeShow(bundle);

        keepScreenLight(true);
        
        // Example: mode 7, or any mode on a join, greys the sing button and blocks its popup.
        if (mode == 2 || mode == 7 || mode == 4 || isJoin) {
            unableSing();
        }
        
    }
    
    public void unableSing() {
        singEnable = false;
        if (findView("sing") != null) {
            findView("sing").setValue("src", "@img/ready_sing_unable.png");
        }
        
    }
    
    public void unableBeautify() {
        // Expects the layout to contain a "beautify" view, since there is no null check here.
        findView("beautify").setValue("src", "@img/ready_beautify_unable.png");
        beautifyEnable = false;
    }

    /**
     * Always shows the beautify button and hides photostream, but re-enables it only in camera
     * mode, so in audio mode the button is visible yet stays disabled.
     */
    public void enableBeautify(){
        findView("beautify").setValue("visibility", View.VISIBLE);
        findView("photostream").setValue("visibility", View.GONE);
        if (CameraBusinessSuper.getCamera()) {
            findView("beautify").setValue("src", "@img/ready_beautify.png");
            beautifyEnable = true;
        }

    }
    
    @Override
    public void onClose() {
        super.onClose();
        
        keepScreenLight(false);

        Window.closePop("@window/ready_sing");
        Window.closePop("@window/ready_effect");
        Window.closePop("@window/ready_volume");
        Window.closePop("@window/addVideo_beautiful");
        Window.closePop("@window/customEffect");
        Window.closePop("@window/effectDetail");
        
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();

        keepScreenLight(true);
        
        DUI.log("=====resume-stream" + stream);
        // stream is null after the live overload, so the speed update is skipped there.
        if (stream != null) {
            stream.updateSpeed();
        }
    }
    
    @Override
    public void preShow(Bundle bundle) {
        super.preShow(bundle);
        // Needs a non-null bundle; a missing "mode" key gives 0.
        mode = bundle.getInt("mode", 0);
    }

    public void sing(ViewSuper v) {
        if (singEnable) {
            Window.openDUIPop(this, "40003a", "@window/ready_sing", sing);
        }
    }
    
    public void effect(ViewSuper v) {

        Window.openDUIPop(this, "40003a", "@window/ready_effect", effect);
    }
    
    /**
     * The popup receives both mode and after so it can adapt to the current flow.
     */
    public void volume(ViewSuper v) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putBoolean("after", after);
        Window.openDUIPop(this, "40003a", "@window/ready_volume", volume, bundle);
    }
    
    public void beautify(ViewSuper v) {
        if (beautifyEnable) {
            // The expiry toast does not stop the popup; it still opens afterward.
            if (DateUtils.isPastCutoff(DateUtils.cutoffDateTime)) {
                Toast.show(this, "@string/360_toast_Expire");
            }
            Window.openDUIPop(this, "40003d", "@window/addVideo_beautiful", beautify);
        }
    }
    
    public void photostream(ViewSuper v) {
        Window.openDUIPop(this, "40003a", "@window/ready_photostream", stream);
    }

    public void setNetImageSwitcher(LiveImagePlay live) {
        
        // Only the PlayLogicControl and audio-effect overloads create stream, so this is a no-op
        // after the live overload.
        if (stream != null) {
            stream.setNetImageSwitcher(live);
        }
    }
    
}
