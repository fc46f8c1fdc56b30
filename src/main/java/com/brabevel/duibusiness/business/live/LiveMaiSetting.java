/*
 * Drives the on-mic settings panel. postShow reads the mic id, room, chorus partner, mic type and
 * song type from the bundle, adjusts the cells for audio-only or unlimited mics, and then
 * subscribes to EventBus string messages until onClose unsubscribes. Taps on the five cells go
 * through onMoreItemClick, which opens the effect, volume or beauty popup, switches the camera, or
 * ends the mic through the LiveRoom presenter. The LiveRoom and the three Ready popups come from
 * the four-argument constructor, and postShow and the mic and camera actions dereference
 * liveBusiness.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.duibusiness.business.sing.sing.ReadyBeautify;
import com.brabevel.duibusiness.business.sing.sing.ReadyEffect;
import com.brabevel.duibusiness.business.sing.sing.ReadyVolume;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.karaoke.debug.log.DebugLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.DateUtils;

/**
 * 麦上设置
 */
public class LiveMaiSetting extends PlayerIconBusinessSuper {

    /**
     * Filled from the postShow bundle; choruser is passed on to the volume popup.
     */
    String maiId, roomId, choruser;
    /**
     * 0 marks an audio mic and 1 a video mic; only 1 allows the camera and beauty actions.
     */
    private int maiType;
    private int songType;
    /**
     * True when the current mic info reports isUnlimit == 1; stays false if the room has no mic
     * info at postShow.
     */
    private boolean isUnLimite;

    private LiveRoom liveBusiness;
    private ReadyEffect effect;
    private ReadyVolume volen;
    private ReadyBeautify beautify;

    public LiveMaiSetting() {
    }

    public LiveMaiSetting(LiveRoom liveBusiness, ReadyEffect effect, ReadyVolume volen, ReadyBeautify beautify) {
        this.liveBusiness = liveBusiness;
        this.effect = effect;
        this.volen = volen;
        this.beautify = beautify;
    }

    /**
     * With isChange true, the mic cell reads as a song switch; otherwise it reads as cutting the
     * mic. setViewData and the controlMaiEndSong event pick between the two.
     */
    private void changeState(boolean isChange) {
        if (isChange) {
            findView("cell_live_mai").findView("iv_more").setValue("src", "@img/icon_live_change_song.png");
            findView("cell_live_mai").findView("tv_more").setValue("text", "@string/room_btn_song_switch");
        } else {
            findView("cell_live_mai").findView("iv_more").setValue("src", "@img/live_mai.png");
            findView("cell_live_mai").findView("tv_more").setValue("text", "@string/singing_effect_btn_cut");
        }
    }

    private void setViewData() {
        if (maiType == 0) {//音频
            findView("cell_live_beautiful").findView("iv_more").setValue("src", "@img/nobeautiful.png");
            findView("cell_live_camera").findView("iv_more").setValue("src", "@img/noswitch_camera.png");
        }
        // For an unlimited mic, the cell mirrors whether the presenter currently controls the
        // singing.
        if (isUnLimite) changeState(liveBusiness.mPresenter.mControlMaiSinging);
    }

    /**
     * Receives every String posted on the default EventBus, on the main thread; only the two
     * messages below have an effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeLiveMaiSetting(String msg) {
        if ("closeLiveMaiSetting".equals(msg)) {
            back(null);
        } else if ("controlMaiEndSong".equals(msg)) {
            changeState(false);
        }
    }

    @Override
    public void onClose() {
        EventBus.getDefault().unregister(this);
        super.onClose();
    }

    public void onCloseClick(ViewSuper view) {
        back(null);
    }

    /**
     * The first switch maps the tapped cell's stringId to a code and the second acts on it.
     * Effect, volume, beauty and camera reach back(null) at the end and close this panel, while
     * the mic case and unknown ids return and leave it open.
     */
    public void onMoreItemClick(ViewSuper view) {
        String stringId = view.getValue("stringId").toString();
        int roomFragmentLogin = -1;
        switch (stringId) {
            case "cell_setting_effect"://音效
                roomFragmentLogin = 0;
                break;
            case "cell_live_mai"://切麦
                roomFragmentLogin = 1;
                break;
            case "cell_live_camera"://转换摄像头
                roomFragmentLogin = 2;
                break;
            case "cell_live_beautiful"://美颜
                roomFragmentLogin = 3;
                break;
            case "cell_live_pitch"://调音
                roomFragmentLogin = 4;
                break;
        }
        switch (roomFragmentLogin) {
            case 0://音效
                Window.openDUIPop(this, "40003a", "@window/ready_effect", effect);
                break;
            case 4://调音
                Bundle data = new Bundle();
                // A song type of 1 sends mode 2 to the volume popup; any other song type sends -1.
                data.putInt("mode",(songType==1?2:-1));
                data.putString("choruser", choruser);
                Window.openDUIPop(this, "40003a", "@window/ready_volume", volen,data);
                break;
            case 3://美颜
                // Returning here skips back(null), so on an audio mic the tap leaves the panel
                // open.
                if (maiType != 1) return;//音频不让切视频
                if (DateUtils.isPastCutoff(DateUtils.cutoffDateTime)) {//检查是否过期
                    Toast.show(this, "@string/360_toast_Expire");
                }
                Window.openDUIPop(this, "40003d", "@window/addVideo_beautiful", beautify);
                break;
            case 2://摄像头
                if (maiType != 1) return;//音频不让切视频
                liveBusiness.livePlayLogic.switchCamera();
                break;
            case 1://切麦
                // On an unlimited mic that the presenter controls, the song ends at once with no
                // confirmation; in every other case the user confirms in a dialog before
                // endMai(2).
                if (isUnLimite){
                    //是否是审歌员控麦
                    if (liveBusiness.mPresenter.mControlMaiSinging) {
                        //直接回调唱歌结束
                        liveBusiness.mPresenter.currentSongEnd();
                    }else {
                        new TwoButtonDialog(this).setTitle("@string/ranking_title_public_stop").setOk("@string/setting_btn_ok", new CallBack() {
                            @Override
                            public void call(Object... objects) {
                                if (liveBusiness != null) {
                                    //自己切麦
                                    DebugLogger.getInstance().log("endMai", "endMai:控麦主动切麦");
                                    liveBusiness.mPresenter.endMai(2);
                                    LiveMaiSetting.this.back(null);
                                }
                            }
                        }).create();
                    }
                }else {
                    new TwoButtonDialog(this).setTitle("@string/ranking_title_public_stop")
                        .setOk("@string/setting_btn_ok", new CallBack() {

                            @Override
                            public void call(Object... objects) {
                                if (liveBusiness != null) {
                                    DebugLogger.getInstance().log("endMai", "endMai:主动切麦");
                                    liveBusiness.mPresenter.endMai(2);
                                    LiveMaiSetting.this.back(null);
                                }
                            }
                        }).create();
                }
                // Returns without back(null), so the panel stays open behind the confirmation
                // dialog; the dialog callbacks close it themselves after endMai(2).
                return;
            default:
                return;
        }

        back(null);
    }


    @Override
    public void postShow(Bundle data) {
        super.postShow(data);
        maiId = data.getString("maiId");
        roomId = data.getString("roomId");
        choruser = data.getString("choruser");
        maiType = data.getInt("maiType");
        songType = data.getInt("songType");
        if (liveBusiness.mCurrentMaiInfo != null) {
            isUnLimite = liveBusiness.mCurrentMaiInfo.getIsUnlimit() == 1;
        }
        // Registration follows setViewData, so events only arrive once the cells are set up.
        setViewData();
        EventBus.getDefault().register(this);
    }
}
