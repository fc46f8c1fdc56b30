/*
 * Runs the singing-effects panel. It restores the voice volume, accompaniment volume, pitch and
 * denoise choice saved in SharedPrefsStore, pushes them into the player it was built with, and
 * saves each later slider or switch change back. Each constructor keeps one kind of player:
 * PlayLogicControl, LiveLogicControl or AudioEffectPlayLogic. The volume and pitch handlers send
 * changes to the first non-null player, in that order. preShow must run before the navigation
 * handlers, because it keeps the Bundle they forward. It also registers a headset listener, which
 * onClose removes under the same EarReturn.finish flag.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralnenix.karaoke.player.effect.EarphoneChecker;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.impls.RecordManager;
import com.ralnenix.karaoke.playlogic.AudioEffectPlayLogic;
import com.ralnenix.karaoke.playlogic.LiveLogicControl;
import com.ralnenix.karaoke.playlogic.PlayLogicControl;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.tab.ToggleTab;
import com.solbelio.dui.utils.HeadSetReceiver;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.utils.EarReturn;
import com.brabevel.duibusiness.utils.OneButtonDialog;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.karaoke.impls.KSongModel;

public class AfterEdit extends ReadyEffect {

    /**
     * Set from the "choruser" bundle entry in preShow; a non-empty value that names the current
     * user hides the tone row.
     */
    String choruser;
    /**
     * When true, preShow and the seek handlers log each value they read or write; nothing in this
     * class changes it.
     */
    boolean TEST = false;
    private Bundle thisParams;
    /**
     * Preference keys for the four saved settings; the getters below pair them with defaults of 70
     * for music, 100 for voice, 0 for pitch and false for denoise.
     */
    private static String musicVolumeKey="musicVolume";
    private static String micVolumeKey="micVolume";
    private static String pitchKey="pitch";
    private static String denoiseKey="denoise";
    /**
     * Applies all four saved settings, denoise included, to a local player and keeps it in
     * playLogic so later sliders and switches reach it.
     */
    public AfterEdit(PlayLogicControl playLogicControl) {
        super(playLogicControl);
        playLogic = playLogicControl;
        playLogicControl.setMicVolume(getMicVolume());
        playLogicControl.setMusicVolume(getMusicVolume());
        playLogicControl.setPitch(getPitch());
        playLogicControl.setDenoiseEnabled(getDenoise());
        if(playLogicControl!=null&&playLogicControl.isEffectEnabled()){
            // Passes the stored ear-return value back through its own setter, so whatever that
            // setter does runs again with the saved value.
            EarReturn.setEarReturn(EarReturn.getEarReturn());
        }
    }

    /**
     * Only hands the player and style to the superclass; no player field here is set and no saved
     * setting is applied.
     */
    public AfterEdit(PlayLogicControl playLogicControl, int style) {
        super(playLogicControl,style);
    }

    /**
     * The live player gets no denoise setting, and preShow hides the denoise row whenever
     * agoraPlayer is set.
     */
    public AfterEdit(LiveLogicControl logicControl) {
        super(logicControl);
        agoraPlayer = logicControl;
        // The saved voice and music volumes and the pitch are applied to the live player at
        // construction.
        logicControl.setMicVolume(getMicVolume());
        logicControl.setMusicVolume(getMusicVolume());
        logicControl.setPitch(getPitch());
        if(logicControl!=null&&logicControl.isEffectEnabled()){
            EarReturn.setEarReturn(EarReturn.getEarReturn());
        }
    }

    /**
     * Same steps as the single-argument live constructor, with the style also passed to the
     * superclass.
     */
    public AfterEdit(LiveLogicControl logicControl, int confirmStyle) {
        super(logicControl,confirmStyle);
        agoraPlayer = logicControl;
        logicControl.setMicVolume(getMicVolume());
        logicControl.setMusicVolume(getMusicVolume());
        logicControl.setPitch(getPitch());
        if(logicControl!=null&&logicControl.isEffectEnabled()){
            EarReturn.setEarReturn(EarReturn.getEarReturn());
        }
    }
    private PlayLogicControl playLogic;
    private RecordManager uploadController;
    private LiveLogicControl agoraPlayer;
    private PlayerStateObserver observer;
    private AudioEffectPlayLogic previewPlayer;
    private CallBack callBack;
    /**
     * Preview constructor: it keeps the observer, record manager and callback that alignSeek,
     * single and record use, and applies saved voice, music and pitch but not denoise. Ear return
     * is re-applied only when EarphoneChecker reports karaoke support.
     */
    public AfterEdit(AudioEffectPlayLogic previewPlayer, PlayerStateObserver observer, RecordManager uploadController, CallBack callBack) {
        super(previewPlayer);
        this.callBack=callBack;
        this.previewPlayer = previewPlayer;
        int volume = getMicVolume();
        previewPlayer.setMicVolume(volume);
        this.observer = observer;
        this.uploadController=uploadController;
        previewPlayer.setMusicVolume(getMusicVolume());
        previewPlayer.setPitch(getPitch());
        if(EarphoneChecker.getInstance(context).isKaraokeSupported()){
            EarReturn.setEarReturn(EarReturn.getEarReturn());
        }
    }

    /**
     * Keeps only the preview player; observer, uploadController and callBack stay null, so
     * alignSeek, single and record depend on the four-argument constructor instead.
     */
    public AfterEdit(AudioEffectPlayLogic effectPlayLogic, int style) {
        super(effectPlayLogic,style);
        this.previewPlayer = effectPlayLogic;
    }

    /**
     * Shows the ear-return row only while a headset is connected and a player has effects enabled,
     * and hides it on disconnect. On connect it also rebinds the headset switch, which stores the
     * choice in EarReturn and forwards it to each player that is set.
     */
    HeadSetReceiver.HeadSetConnectedListener headSetConnectedListener = new HeadSetReceiver.HeadSetConnectedListener() {
        @Override
        public void connected() {
            if( (playLogic!=null&&playLogic.isEffectEnabled())
                    || (agoraPlayer!=null&&agoraPlayer.isEffectEnabled()) ){
                findView("headset").setValue("visibility", View.VISIBLE);
                findView("headset_tab").setValue("isRight", EarReturn.getEarReturn());
                ((ToggleTab) findView("headset_tab")).setOnSwitch(new ToggleTab.onSwitch() {
                    @Override
                    public void onSwitch(boolean isRight) {
                        EarReturn.setEarReturn(isRight);
                        if(playLogic!=null){
                            playLogic.setEffectEnabled(isRight);
                        }
                        if(agoraPlayer!=null){
                            agoraPlayer.setEffectEnabled(isRight);
                        }
                    }
                });

            }else{
                findView("headset").setValue("visibility", View.GONE);
            }
        }

        @Override
        public void disconnected() {
            findView("headset").setValue("visibility", View.GONE);
        }
    };




    /**
     * Saved denoise choice, false until the denoise switch has stored one.
     */
    public static boolean getDenoise(){
        return SharedPrefsStore.getInstance().getBoolean2(denoiseKey,false);
    }

    /**
     * Saved voice volume; 100 until voice_seek stores a value.
     */
    public static int getMicVolume(){
        return SharedPrefsStore.getInstance().getInt2(micVolumeKey,100);
    }

    /**
     * Saved accompaniment volume; 70 until accompaniment_seek stores a value.
     */
    public static int getMusicVolume(){
        return SharedPrefsStore.getInstance().getInt2(musicVolumeKey,70);
    }

    /**
     * Saved pitch; 0 until tone_seek stores a value.
     */
    public static int getPitch(){
        return SharedPrefsStore.getInstance().getInt2(pitchKey,0);
    }

    /**
     * Each setter is called after the player has been updated, so the stored value matches what
     * the player last received.
     */
    public static void setDenoise(boolean denoise){
        SharedPrefsStore.getInstance().setBoolean(denoiseKey,denoise);
    }

    public static void setMicVolume(int micVolume){
        SharedPrefsStore.getInstance().setInt(micVolumeKey,micVolume);
    }

    public static void setMusicVolume(int musicVolume){
        SharedPrefsStore.getInstance().setInt(musicVolumeKey,musicVolume);
    }

    public static void setPitch(int pitch){
        SharedPrefsStore.getInstance().setInt(pitchKey,pitch);
    }

    @Override
    public void preShow(Bundle thisParams) {
        super.preShow(thisParams);
        this.thisParams = thisParams;
        if(agoraPlayer!=null){
            //声网没有开降噪开关
            findView("denoise").setValue("visibility", View.GONE);
        }
        // Here the headset row depends only on the effect flag; when EarReturn.finish is set, the
        // plug check further down overrides it.
        if( (playLogic!=null&&playLogic.isEffectEnabled())
                || (agoraPlayer!=null&&agoraPlayer.isEffectEnabled()) ){
            findView("headset").setValue("visibility", View.VISIBLE);
        }else{
            findView("headset").setValue("visibility", View.GONE);
        }
        int voice = getMicVolume();
        if(TEST){
            DUI.log("test获取人声音量"+voice);
        }
        findView("voice_progress").setValue("progress", voice);
        int accompaniment = getMusicVolume();
        if(TEST){
            DUI.log("test获取伴奏音量"+accompaniment);
        }
        findView("accompaniment_progress").setValue("progress", accompaniment);
        int tone = getPitch();
        if(TEST){
            DUI.log("test获取升降调"+tone);
        }
        findView("tone_progress").setValue("progress", tone);
        // The mode, choruser, after and KSongModel entries decide which rows stay visible; missing
        // entries read as 0, null, false and null.
        int type = thisParams.getInt("mode", 0);
        choruser = thisParams.getString("choruser");
        boolean isAfter = thisParams.getBoolean("after", false);
        KSongModel kSongModel = thisParams.getParcelable("KSongModel");
        // Tone is hidden for modes 2 and 7, when the chorus user is the current user, or in mode 4
        // when the song id is "1" or "-26". In that branch, accompaniment is also hidden when a
        // song model is present without lyrics. Example: mode 4 with a null model compares both
        // ids against "" and falls through to the isAfter check.
        if ((type == 2 || type==7)
                || (!TextUtils.isEmpty(choruser) && UserInfoUtil.isMySelf(choruser))
                || (type==4 && ("1".equals(kSongModel != null ? kSongModel.getId() : "") || "-26".equals(kSongModel != null ? kSongModel.getId() : "")))) {
            if (kSongModel != null && !kSongModel.isHasLrc()) {
                findView("accompaniment").setValue("visibility", android.view.View.GONE);
            }
            findView("tone").setValue("visibility", android.view.View.GONE);
        } else if (isAfter) {
            //录成唱的情况
            findView("tone").setValue("visibility", android.view.View.GONE);
            findView("denoise").setValue("visibility", android.view.View.GONE);
        }
        // The listener is registered here and removed in onClose only under EarReturn.finish. The
        // direct connected or disconnected call syncs the row with the current plug state without
        // waiting for the listener to fire.
        if(EarReturn.finish) {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.isWiredHeadsetOn()) {
                headSetConnectedListener.connected();
            } else {
                headSetConnectedListener.disconnected();
            }
            HeadSetReceiver.setHeadSetConnectedListener(headSetConnectedListener);
        }


        // Both switches start from saved values, and the players' effect state is forced to the
        // saved ear-return choice each time the panel is shown.
        findView("denoise_tab").setValue("isRight", getDenoise());
        findView("headset_tab").setValue("isRight", EarReturn.getEarReturn());
        if(playLogic!=null){
            playLogic.setEffectEnabled(EarReturn.getEarReturn());
        }
        if(agoraPlayer!=null){
            agoraPlayer.setEffectEnabled(EarReturn.getEarReturn());
        }
        ((ToggleTab) findView("denoise_tab")).setOnSwitch(new ToggleTab.onSwitch() {
            @Override
            public void onSwitch(boolean isRight) {
                if(playLogic!=null){
                    playLogic.setDenoiseEnabled(isRight);
                }
                setDenoise(isRight);
            }
        });
        ((ToggleTab) findView("headset_tab")).setOnSwitch(new ToggleTab.onSwitch() {
            @Override
            public void onSwitch(boolean isRight) {
                EarReturn.setEarReturn(isRight);
                if(playLogic!=null){
                    playLogic.setEffectEnabled(isRight);
                }
                if(agoraPlayer!=null){
                    agoraPlayer.setEffectEnabled(isRight);
                }
            }
        });
    }

    /**
     * Routes the value to playLogic, else previewPlayer, else agoraPlayer, then saves it so the
     * next panel starts from it. At least one of the three players must be set.
     */
    public void voice_seek(ViewSuper view, int process) {
        if(playLogic!=null){
            playLogic.setMicVolume(process);
        }else if (previewPlayer != null) {
            previewPlayer.setMicVolume(process);
        } else {
            agoraPlayer.setMicVolume(process);
        }

        setMicVolume(process);
        if(TEST){
            DUI.log("test设置人声音量"+process);
        }
    }

    /**
     * Shifts the recording against the track by the rounded step. Example: progress 47 gives 47 %
     * 10 = 7, so 40 goes to the player, the offset text and uploadController. Requires
     * previewPlayer and observer from the four-argument constructor.
     */
    public void alignSeek(ViewSuper view_super, int progress) {
        Log.v("After", "alignSeek");
        int each = 10;
        // round down to a multiple of 10; the raw value is what gets stored
        int aligned = progress - progress % each;

        previewPlayer.setRecordSkip(aligned);
        observer.onPlayCompleted();
        SharedPrefsStore.getInstance().setInt("alignSeek", progress);
        findView("after_align_content").setValue("text", aligned);
        // The record manager is optional; when present it gets the same rounded offset as the
        // preview player.
        if(uploadController!=null) {
            uploadController.setTrackOffset(aligned);
        }
    }


    /**
     * Same routing and saving order as voice_seek, applied to the accompaniment volume.
     */
    public void accompaniment_seek(ViewSuper view, int process) {
        if(playLogic!=null){
            playLogic.setMusicVolume(process);
        }else if (previewPlayer != null) {
            previewPlayer.setMusicVolume(process);
        }else {
            agoraPlayer.setMusicVolume(process);
        }
        setMusicVolume(process);
        if(TEST){
            DUI.log("test设置伴奏音量"+process);
        }
    }

    /**
     * Same routing and saving order as voice_seek, applied to pitch; the raw slider value is
     * passed with no range check.
     */
    public void tone_seek(ViewSuper view, int process) {
        if(playLogic!=null){
            playLogic.setPitch(process);
        }else if (previewPlayer != null) {
            previewPlayer.setPitch(process);
        }else {
            agoraPlayer.setPitch(process);
        }
        setPitch(process);
        if(TEST){
            DUI.log("test设置升降调"+process);
        }
    }


    /**
     * Opens the photo-stream pop over this panel, then closes the panel.
     */
    public void photostream(ViewSuper view_super) {
        Window.openDUIPop(this, "40003a",
                "@window/ready_photostream", new ReadyPhotoStream());
        back(null);
    }


    /**
     * Signals the callback with true, then opens the next screen with the bundle kept by preShow,
     * so preShow must have run first. callBack is set only by the four-argument constructor.
     */
    public void single(ViewSuper viewSuper) {
        callBack.call(true);
        Window.openNewDui("40014", thisParams);
        back(null);
    }

    /**
     * Same steps as single, opening a different screen.
     */
    public void record(ViewSuper viewSuper) {
        callBack.call(true);
        Window.openNewDui("40011", thisParams);
        back(null);
    }

    /**
     * Integer division of durationPlay by 1000 decides the branch: 4999 gives 4 and shows the
     * too-short dialog, while 5000 gives 5 and proceeds. A missing entry reads as 0, so the dialog
     * shows. The panel closes in both cases.
     */
    public void video(ViewSuper view){
        int playTime = thisParams.getInt("durationPlay");
        boolean addVideo = thisParams.getBoolean("addVideo");
        if((playTime/1000)<5){
            new OneButtonDialog(this).setTitle("@string/singend_toast_recording_time_short1").setOk("@string/common_popup_btn_ok").create();
        }else {
            Bundle paramsEnd = getParams();
            // Stops the preview player, if there is one, before the next screen opens.
            if(this.previewPlayer!=null){
                previewPlayer.stop();
            }
            // With addVideo set, replaceDui is used instead of openNewDui.
            if (addVideo) {
                Window.replaceDui("40008", paramsEnd);
            }else {
                Window.openNewDui("40008", paramsEnd);
            }
        }
        back(null);
    }


    @Override
    public void onClose() {
        super.onClose();
        if(EarReturn.finish) {
            HeadSetReceiver.removeHeadSetConnectedListener();
        }
    }
}
