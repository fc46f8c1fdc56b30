/*
 * Shows the matched anchor and chorister with the song name, counts down three seconds, then calls
 * StartListener.start and closes itself. completeShow reads the HeartModel and the isMaster flag.
 * When isMaster is true, the local user's icon goes in the anchor slot and the other user's icon
 * in the chorister slot; when it is false they swap.
 */
package com.brabevel.duibusiness.business.live.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.net.business.live.impls.model.HeartModel;

public class StartSingBusiness extends PlayerIconBusinessSuper {
    private StartListener startListener;

    public interface StartListener {
        void start();
    }


    private CountDownTimer downTimer;

    private ViewSuper mIvAnchorAvatar;
    private ViewSuper mIvChoristerAvatar;
    private ViewSuper mTvState;
    private ViewSuper mTvSongName;
    private ViewSuper mTvTime;

    private HeartModel mInfo;
    private boolean mIsMaster;

    public StartSingBusiness(StartListener startListener) {
        this.startListener = startListener;
    }

    private void iniView() {
        mIvAnchorAvatar = findView("iv_anchor_avatar");
        mIvChoristerAvatar = findView("iv_chorister_avatar");
        mTvState = findView("tv_state");
        mTvSongName = findView("tv_song_name");
        mTvTime = findView("tv_time");
    }

    private void initData() {

        if (mIvAnchorAvatar != null) {
            mIvAnchorAvatar.setValue("src", mIsMaster ? UserInfoUtil.getIcon() : mInfo.getUser().getIco());
        }
        if (mIvChoristerAvatar != null) {
            mIvChoristerAvatar.setValue("src", !mIsMaster ? UserInfoUtil.getIcon() : mInfo.getUser().getIco());
        }
        if (mTvState != null) {
            mTvState.setValue("text", "@string/onlinechorus_pup_title_match");
        }
        if (mTvSongName != null) {
            mTvSongName.setValue("text", mInfo.getSong().getSongName());
        }
        String text = Manager.StringManager().findAndExecute("@string/onlinechorus_pup_title_3s", this);
        // Runs for 3000 ms with a tick every 1000 ms. Each tick puts millisUntilFinished / 1000,
        // with integer division, into %s, so 1999 ms left shows 1.
        downTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mTvTime != null) {
                    mTvTime.setValue("text", text.replace("%s",millisUntilFinished / 1000 + ""));
                }
            }

            @Override
            public void onFinish() {
                if (startListener != null) {
                    startListener.start();
                }
                // The listener runs before the dialog closes. Closing the dialog earlier cancels
                // the timer, so onFinish does not fire then.
                back(null);
            }
        };
        downTimer.start();
    }


    @Override
    public boolean back(ViewSuper vs) {
        if (downTimer != null) {
            downTimer.cancel();
        }
        return super.back(vs);
    }

    @Override
    public void completeShow(Bundle arg) {
        super.completeShow(arg);
        mInfo = arg.getParcelable("applyInfo");
        // Defaults to false when absent, which puts the local user in the chorister slot.
        mIsMaster = arg.getBoolean("isMaster");
        // Without the apply info no view is filled and no timer starts, so start is never called.
        if (mInfo != null) {
            iniView();
            initData();
        }
    }
}
