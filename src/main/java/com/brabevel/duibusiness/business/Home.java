package com.brabevel.duibusiness.business;

import android.os.Bundle;

import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.customview.indicator.IndicatorView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页（30000）：底部tab（唱歌、排行、动态、消息、我的）承载各个tab页面，
 * 其它页面发出的 "noticeToX" 通知切换到对应的tab
 */
public class Home extends PlayerIconBusinessSuper {

    public static final int TAB_SING = 1;
    public static final int TAB_RANK = 2;
    public static final int TAB_FLOW = 3;
    public static final int TAB_MESSAGE = 4;
    public static final int TAB_ME = 5;

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        // a jump kept from a push that started the app (SplashActivity.hasToview) opens over Home
        BusinessSuper.allowToView = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotice(String notice) {
        switch (notice) {
            case "noticeToKege":
                selectTab(TAB_SING);
                break;
            case "noticeToRank":
                selectTab(TAB_RANK);
                break;
            case "noticeToComment":
            case "noticeToGift":
            case "noticeToChat":
                selectTab(TAB_MESSAGE);
                break;
            case "noticeToMe":
                selectTab(TAB_ME);
                break;
        }
    }

    public void selectTab(int index) {
        IndicatorView indicator = (IndicatorView) findView("indicator_view");
        if (indicator != null) {
            indicator.setDefaultIndex(index);
            indicator.setIndicatorData(index, false);
        }
    }

    /**
     * The play bar shows once the global player is set.
     */
    public boolean playbarIsShow() {
        return BusinessSuper.PlayStateFactory.getInstance().getPlayer() != null;
    }
}
