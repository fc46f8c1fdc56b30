/*
 * Shows a chorus join pop-up for one mic slot in one of two states chosen by the "isSuccess"
 * parameter. postShow reads maiId, roomId and a MaiInfoModel. The success state shows both
 * singers' icons, the song name and a success label, while the request state shows the main singer
 * and an audio or video join button and hides the success views. chorusClick sends an apply-chorus
 * request at most once per 500 ms, and on success posts "notifyMaiList" on the default EventBus,
 * passes maiId to the join callback and closes the pop-up.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;
import com.brabevel.net.business.live.impls.params.DeleteMaiParams;

import org.greenrobot.eventbus.EventBus;

/**
 * 申请上麦弹窗
 */
public class LiveMaiJoin extends PlayerIconBusinessSuper {

    private LiveRoom liveBusiness;
    private MaiInfoModel maiInfo;
    /**
     * Time in ms of the last apply request sent by chorusClick; it is reset to 0 on each show so
     * the first tap always passes the 500 ms check.
     */
    private long first;

    public LiveMaiJoin(LiveRoom liveBusiness) {
        this.liveBusiness = liveBusiness;
    }

    /**
     * Set only through the CallBack constructor; chorusClick calls it with maiId after a
     * successful apply.
     */
    private CallBack joinSuc;
    String maiId;
    String roomId;
    boolean isSuccess;

    public LiveMaiJoin(CallBack joinSuc) {
        this.joinSuc = joinSuc;
    }

    @Override
    public void postShow(Bundle params) {
        super.postShow(params);
        maiId = params.getString("maiId");
        roomId = params.getString("roomId");
        isSuccess = params.getBoolean("isSuccess");
        // Both branches below dereference maiInfo, so params must not be null and must carry a
        // "maiInfo" parcelable.
        maiInfo = params.getParcelable("maiInfo");
        first = 0;
        // true shows the matched layout with both singers; false shows the layout with the request
        // button.
        if (isSuccess) {
            findView("btn_request").setValue("visibility", View.GONE);
            findView("tv_title_success").setValue("text", "@string/ranking_title_public_congratulations");
            findView("tv_title_success").setValue("visibility", View.VISIBLE);
            findView("tv_title").setValue("visibility", View.VISIBLE);

            String join_mai_andhe = Manager.StringManager().findAndExecute("@string/ranking_title_chorus_andhe", this);
            // The "%s" in the title text becomes the main singer's name.
            join_mai_andhe = join_mai_andhe.replace("%s",UserInfoUtil.getName(maiInfo.getUser()));
            findView("tv_title").setValue("text", join_mai_andhe);

            findView("tv_name").setValue("visibility", View.VISIBLE);
            String room_title_row_partsong = Manager.StringManager().findAndExecute("@string/room_title_row_partsong", this);
            String songName = "";
            // Song type 1 shows the unaccompanied label in place of a song name; any other type
            // reads the name from maiInfo.getSong().
            if (maiInfo.getSongType() == 1){
                songName = Manager.StringManager().findAndExecute("@string/homepage_navbtn_unaccompaniment", this);
            }else {
                songName = maiInfo.getSong().getName();
            }
            room_title_row_partsong = room_title_row_partsong.replace("%s",songName);
            findView("tv_name").setValue("text", room_title_row_partsong);

            findView("iv_head_anchor").setValue("src", UserInfoUtil.getIcon(maiInfo.getUser()));
            findView("iv_head_anchor_join").setValue("src", UserInfoUtil.getIcon(maiInfo.getChorusUser()));
            findView("btn_request_success").setValue("visibility", View.VISIBLE);
            findView("join_mai_success").setValue("text", "@string/room_title_matching_success");
            // Mai type 0 picks the audio icon and every other value picks the video icon.
            if (maiInfo.getMaiType() == 0) {
                findView("iv_maitype_success").setValue("src", "@img/live_gray_audio.png");
            } else {
                findView("iv_maitype_success").setValue("src", "@img/live_gray_video.png");
            }

        } else {
            findView("btn_request").setValue("visibility", View.VISIBLE);
            findView("tv_title_success").setValue("visibility", View.GONE);
            findView("tv_title").setValue("visibility", View.VISIBLE);

            String join_mai_andhe = Manager.StringManager().findAndExecute("@string/ranking_title_chorus_andhe", this);
            join_mai_andhe = join_mai_andhe.replace("%s",UserInfoUtil.getName(maiInfo.getUser()));
            findView("tv_title").setValue("text", join_mai_andhe);

            findView("tv_name").setValue("visibility", View.GONE);
            findView("iv_head_anchor").setValue("src", UserInfoUtil.getIcon(maiInfo.getUser()));
            findView("btn_request_success").setValue("visibility", View.GONE);
            // Same audio/video split as in the success branch, here also setting the join button
            // label.
            if (maiInfo.getMaiType() == 0) {
                findView("iv_maitype").setValue("src", "@img/live_hall_audio.png");
                findView("join_mai").setValue("text", "@string/ranking_btn_join_audion");
            } else {
                findView("iv_maitype").setValue("src", "@img/live_hall_video.png");
                findView("join_mai").setValue("text", "@string/ranking_btn_join_vidion");
            }

        }
    }

    public void chorusClick(ViewSuper view) {
        long current = System.currentTimeMillis();
        // Debounces taps: e.g. with first at 10,000 a tap at 10,300 is dropped, while one at
        // 10,600 sends a request.
        if (current - first > 500) {
            // DeleteMaiParams carries roomId and maiId for the apply request.
            NetFactory.getInstance().getLiveNet().applyChorusMai(new DeleteMaiParams(roomId, maiId), new BusinessCallBack<BaseHttpResponse>() {
                @Override
                public void onSucCallBack(BaseHttpResponse response) {
                    EventBus.getDefault().post("notifyMaiList");
                    joinSuc.call(maiId);
                    back(null);
                }
            });
            // Recorded when the request is sent, not when it returns, so a slow response does not
            // extend the 500 ms block.
            first = System.currentTimeMillis();
        }
    }

    /**
     * Closes the pop-up without applying.
     */
    public void onCloseClick(ViewSuper view) {
        back(null);
    }

}
