/*
 * Adapts the song list binder for a live room, where tapping a row does nothing and only the sing
 * button acts. Pressing it posts a "closeLiveSong" event and then takes one of two paths. If
 * accompaniment permission is 0, it shows a region-unsupported dialog. Otherwise it opens the live
 * song-choice popup with a Bundle holding the song, room id, mic info and play mode. The four
 * constructor values are stored once and are read only when that popup is built.
 */
package com.brabevel.duibusiness.business;

import android.os.Bundle;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.live.LiveChooseSong;
import com.brabevel.duibusiness.business.sing.sing.base.ModeBusinessSuper;
import com.brabevel.duibusiness.utils.OneButtonDialog;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播专用绑定器
 */
public class SongLiveBinder extends SongBinder {


    /**
     * Host for the unsupported dialog and, when it has no parent business, for the popup.
     */
    BusinessSuper business;
    private String roomId;
    private MaiInfoModel maiInfo;
    private int roomPlayModel;

    public SongLiveBinder(BusinessSuper business,String roomId, MaiInfoModel maiInfo, int roomPlayModel) {
        this.business=business;
        this.roomId=roomId;
        this.maiInfo =maiInfo;
        this.roomPlayModel=roomPlayModel;

    }

    /**
     * 直播专用，歌曲详情点击，不作反应
     *
     * @param data     该View绑定的数据对象
     * @param position 位置
     */
    @Override
    public void onItemClick(KSongModel data, int position) {

    }

    /**
     * 直播专用，点击唱按钮，打开直播点歌弹窗
     *
     * @param viewSuper 被点击的View
     * @param data      该View绑定的数据对象
     * @param position  位置
     */
    @Override
    public void onViewClick(ViewSuper viewSuper, KSongModel data, int position) {
        // btn_sing comes from SongBinder; clicks on any other view in the row are ignored.
        if (viewSuper == btn_sing) {
            play_song(data);
        }
    }


    /**
     * 地区不支持伴奏时提示，否则打开直播点歌弹窗
     */
    public void play_song(final KSongModel data) {
        // Posted before the permission check, so it goes out on both paths.
        EventBus.getDefault().post("closeLiveSong");
        if (ModeBusinessSuper.getAccompanyPermission() == 0) {
            new OneButtonDialog(business).setTitle("@string/common_toast_area_unsupport").setOk("@string/common_popup_btn_ok").create();
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("KSongModel", data);
            bundle.putString("roomId", roomId);
            bundle.putParcelable("maiInfo", maiInfo);
            bundle.putInt("roomPlayModel",roomPlayModel);
            // Opens on the parent business when there is one, else on this binder's own business.
            Window.openDUIPop((business.parentBusiness != null ? business.parentBusiness : business), "50024", "@window/live_choose_song_pop", new LiveChooseSong(), bundle);
        }
    }
}
