package com.brabevel.duibusiness.business.message;

import android.os.Bundle;

import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.message.chat.ChatConstance;
import com.brabevel.im.IMClient;
import com.brabevel.im.ImClient;
import com.brabevel.im.event.MessageHolder;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.indicator.IndicatorView;
import com.solbelio.dui.utils.Window;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The message hub, a tab of Home: tabs for chats, comments, gifts and notices, each with its unread
 * count, the total on Home's message tab, and the way to finding friends.
 */
public class MessageBusiness extends PlayerIconBusinessSuper {

    public static final int TAB_CHAT = 1;
    public static final int TAB_COMMENT = 2;
    public static final int TAB_GIFT = 3;
    public static final int TAB_NOTICE = 4;

    private static final ImClient.CmdType[][] TAB_TYPES = {
            {ImClient.CmdType.CHAT},
            {ImClient.CmdType.UGC_COMMENT, ImClient.CmdType.UGC_COMMENT_REPLY,
                    ImClient.CmdType.UGC_COMMENT_LIKES, ImClient.CmdType.UGC_COMMENT_REPLY_LIKES},
            {ImClient.CmdType.USER_GIFTS_RECEIVED},
            {ImClient.CmdType.OFFICIAL_ANNOUNCEMENT, ImClient.CmdType.SYSTEM_NOTICE, ImClient.CmdType.NEW_FANS,
                    ImClient.CmdType.RANKING_NOTICE, ImClient.CmdType.UGC_FAVORITED_NOTICE}};

    private static final String[] TAB_CLICKS = {ChatConstance.MSG_CHAT_CLICK, ChatConstance.MSG_COMMENT_CLICK,
            ChatConstance.MSG_GIFT_CLICK, ChatConstance.MSG_NOTICE_CLICK};

    private IndicatorView indicator;

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        indicator = (IndicatorView) findView("message_indicator");
        if (indicator != null) {
            indicator.setCallBack(new CallBack() {
                @Override
                public void call(Object... args) {
                    EventBus.getDefault().post(TAB_CLICKS[(Integer) args[0] - 1]);
                }
            });
        }
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        updateUnRead(); // the first onResume came before the tabs were built
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUnRead();
    }

    @Override
    public void onClose() {
        super.onClose();
        EventBus.getDefault().unregister(this);
    }

    /** Home's "noticeToX" jumps pick the inner tab. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotice(String notice) {
        switch (notice) {
            case "noticeToChat":
                selectTab(TAB_CHAT);
                break;
            case "noticeToComment":
                selectTab(TAB_COMMENT);
                break;
            case "noticeToGift":
                selectTab(TAB_GIFT);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageHolder holder) {
        updateUnRead();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnReadUpdate(UnReadUpdate update) {
        updateUnRead();
    }

    public void selectTab(int index) {
        if (indicator == null)
            return;
        indicator.setDefaultIndex(index);
        indicator.setIndicatorData(index, false);
    }

    /** Unread counts on the tabs, and their sum on Home's message tab. */
    public void updateUnRead() {
        if (indicator == null || indicator.getmIndicatorBean() == null)
            return;
        String[] counts = new String[TAB_TYPES.length];
        int total = 0;
        for (int i = 0; i < TAB_TYPES.length; i++) {
            int n = IMClient.getInstance().getUnReadCount(false, false, TAB_TYPES[i]);
            counts[i] = String.valueOf(n);
            total += n;
        }
        indicator.getmIndicatorBean().setNotice_list(counts);
        indicator.invalidate();
        if (parentBusiness != null) {
            ViewSuper homeIndicator = parentBusiness.findView("indicator_view");
            if (homeIndicator instanceof IndicatorView && ((IndicatorView) homeIndicator).getmIndicatorBean() != null) {
                ((IndicatorView) homeIndicator).getmIndicatorBean().setHasNotice(total > 0 ? 1 : 0);
                ((IndicatorView) homeIndicator).getmIndicatorBean().setNoticeText(total > 0 ? String.valueOf(total) : "");
                ((IndicatorView) homeIndicator).invalidate();
            }
        }
    }

    public void findFriends(ViewSuper vs) {
        Window.openDui("39005");
    }
}
