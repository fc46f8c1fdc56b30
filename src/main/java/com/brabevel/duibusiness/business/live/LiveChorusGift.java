/*
 * Shows a two-person chooser for a chorus: the pop-up reads a MaiInfoModel from its show
 * parameters, fills a left slot with the main singer and a right slot with the chorus partner, and
 * hands the tapped user to the callback given at construction. postShow registers the instance on
 * the default EventBus and onClose unregisters it, so while the pop-up is shown an END_MAI event
 * closes it. Each tap also closes the pop-up after the callback runs.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;
import com.brabevel.net.business.user.impls.UserModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 合唱送礼
 */
public class LiveChorusGift extends PlayerIconBusinessSuper {
    /**
     * Set from the "maiInfo" parcelable in postShow; both click handlers read it.
     */
    private MaiInfoModel maiInfo;
    String roomId;

    /**
     * Receives the UserModel the viewer tapped as the gift recipient.
     */
    private final CallBack sendSuc;


    public LiveChorusGift(CallBack sendSuc) {
        this.sendSuc = sendSuc;
    }

    /**
     * Each slot is filled only when its user is present, so a missing chorus partner leaves the
     * right slot as laid out.
     */
    private void initDate() {
        if (maiInfo != null) {
            UserModel user = maiInfo.getUser();
            if (user != null) {
                ViewSuper roomName = findView("choruser_left");
                roomName.findView("iv_choruser").setValue("src", UserInfoUtil.getIcon(user));
                roomName.findView("tv_choruser_name").setValue("text", UserInfoUtil.getName(user));
            }

            UserModel chorusUser = maiInfo.getChorusUser();
            if (chorusUser != null) {
                ViewSuper roomName = findView("choruser_right");
                roomName.findView("iv_choruser").setValue("src", UserInfoUtil.getIcon(chorusUser));
                roomName.findView("tv_choruser_name").setValue("text", UserInfoUtil.getName(chorusUser));
            }
        }
    }

    @Override
    public void postShow(Bundle params) {
        super.postShow(params);
        if (params != null){
            maiInfo = params.getParcelable("maiInfo");
        }
        initDate();
        // Registered after the views are filled and paired with the unregister call in onClose.
        EventBus.getDefault().register(this);
    }

    /**
     * The left slot stands for maiInfo's main user; the right handler passes the chorus user
     * instead.
     */
    public void choruser_left(ViewSuper view){
        sendSuc.call(maiInfo.getUser());
        back(null);
    }

    public void choruser_right(ViewSuper view){
        sendSuc.call(maiInfo.getChorusUser());
        back(null);
    }

    @Subscribe
    public void END_MAI(LiveRoom.END_MAI END_MAI) {
        back(null);
    }

    @Override
    public void onClose() {
        EventBus.getDefault().unregister(this);
        super.onClose();
    }
}
