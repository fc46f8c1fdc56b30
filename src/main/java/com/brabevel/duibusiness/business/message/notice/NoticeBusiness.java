/*
 * Shows the user's notice conversations for five command types in a swipe-to-load list, newest
 * first. Each row's icon, title, preview text, time and unread badge are set by the type-specific
 * binder. Tapping a row opens NoticeListBusiness, and swipe-deleting one removes the conversation.
 * postShow finds the views, registers with EventBus and installs the binder, and onClose
 * unregisters. The string events "msgReceiving" and "msgComplete" resize the list and refresh it.
 * Each load refetches everything through getNoticeData, which passes the list to setLoadData only
 * when the inherited viewSatate is 0.
 */
package com.brabevel.duibusiness.business.message.notice;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.SwipeView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.Permission;
import com.brabevel.duibusiness.business.Home;
import com.brabevel.duibusiness.business.message.MessageTimeHelper;
import com.brabevel.duibusiness.business.message.MessageViewBusiness;
import com.brabevel.duibusiness.business.message.UnReadUpdate;
import com.brabevel.im.IMClient;
import com.brabevel.im.ImClient;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.net.business.system.impls.TVConfigResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoticeBusiness extends MessageViewBusiness {

    private static final String NOTICE_TAG =
            NoticeBusiness.class.getSimpleName() + "**----------------------------------**\n";
    private ViewSuper swipeView;
    private TlkgRecyclerView rvView;
    private ArrayList<IMConversation> totalArray = new ArrayList<>();
    /**
     * True after a "msgReceiving" event until the next "msgComplete"; onResume reapplies the list
     * height from it.
     */
    private boolean isMsgReceiving = false;
    private ViewSuper noticeView;

    /**
     * Fetches every conversation of the five notice types in one call, replacing totalArray with
     * the returned list rather than appending a page.
     */
    private void getNoticeData() {
         totalArray = IMClient.getInstance()
                .getConversations(ImClient.CmdType.OFFICIAL_ANNOUNCEMENT, ImClient.CmdType.SYSTEM_NOTICE,
                        ImClient.CmdType.NEW_FANS, ImClient.CmdType.RANKING_NOTICE,
                        ImClient.CmdType.UGC_FAVORITED_NOTICE);
        DUI.log("size = " + totalArray.size());
        if (totalArray.size() > 0) {
            CompareTime comparator2 = new CompareTime();
            // Sorts by message time, descending, so times 100, 300, 200 end up in the order 300,
            // 200, 100.
            Collections.sort(totalArray, comparator2);
        }

        DUI.log("setData---1  " + totalArray);
        DebugLogger.getInstance().log("lff", "setLoadData");
        // The fetched list reaches the view only when viewSatate is 0; otherwise it stays in
        // totalArray and nothing is shown.
        if (viewSatate == 0) {
            setLoadData(totalArray, true);
        }
    }

    @Override public ViewSuper getAutoScrollId() {
        return findView("notice_rv");
    }

    @Override public int getPageItemQuantity() {
        // The page size comes from the server config keyed by "chat" and "notice".
        return TVConfigResponse.getPageLength("chat", "notice");
    }

    /**
     * EventBus delivers these on the main thread; any string other than the two handled cases is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void isMsgReceiving(String event) {
        switch (event) {
            case "msgReceiving":
                isMsgReceiving = true;
                setReceivingRvHeight(noticeView, swipeView, true, false);
                break;
            case "msgComplete":
                isMsgReceiving = false;
                setReceivingRvHeight(noticeView, swipeView, false, false);
                // Once receiving has finished, the list is refreshed so the newly arrived notices
                // are loaded.
                onRefresh();
                break;
        }
    }

    public void itemClick(IMConversation item) {
        // The command type is passed on as its string value together with the conversation's user
        // model.
        String types = item.getCmdType().getValue();
        NoticeListBusiness.enter(item.getUserModel(), types);
    }

    @Override public void onClose() {
        super.onClose();
        // Pairs with the register call in postShow, so the event handler stops receiving once the
        // page is closed.
        EventBus.getDefault().unregister(this);
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onResume() {
        super.onResume();
        DUI.log("NoticeBusiness onResume");
        // Reapplies the height for the current receiving state, passing true as the last argument,
        // whereas the event handler passes false.
        setReceivingRvHeight(noticeView, swipeView, isMsgReceiving, true);
        ViewSuper noticeOnly = findView("notice_only");
        if (parentBusiness != null) {
            // Casts the grandparent business to Home to learn whether the play bar is showing;
            // this assumes that ancestry whenever a parent exists.
            checkNoticePermission(noticeOnly, swipeView,
                    ((Home) parentBusiness.parentBusiness).playbarIsShow());
        }
        // Posts the same UnReadUpdate(3) event as remove, then refreshes the list.
        EventBus.getDefault().post(new UnReadUpdate(3));
        DebugLogger.getInstance().log("lff", "onResume");
        onRefresh();
    }

    /**
     * Ignores isAddMore, pageCount and pageLength, because getNoticeData always reloads the full
     * set.
     */
    @Override protected void onSwipeLoad(boolean isAddMore, int pageCount, int pageLength) {
        getNoticeData();
    }

    /**
     * The clicked view is not used; the call only opens the system settings through Permission.
     */
    public void openNoticePermission(ViewSuper value) {
        Permission.openSetting();
    }

    @Override public void postShow(Bundle data) {
        // The views, the event registration and the binder factory are all set up before
        // super.postShow(data) runs at the end.
        mSwipeToLoadView().getDataStatusView().setEmptyText("@string/msg_notice_title_notice_no");
        EventBus.getDefault().register(this);
        rvView = getTlkgRecyclerView();
        swipeView = findView("notice_tab_swipe");
        noticeView = findView("notice_only");
        if (parentBusiness != null) {
            checkNoticePermission(noticeView, swipeView,
                    ((Home) parentBusiness.parentBusiness).playbarIsShow());
        }
        rvView.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override public DUIRecyclerBinder createNewBinder() {
                return new NoticeListBinder();
            }
        });
        super.postShow(data);
    }

    public void remove(IMConversation item) {
        // Deletes the conversation by rid and a type rebuilt from its string value, then updates
        // the unread counts and reloads the list.
        IMClient.getInstance().deleteConversation(item.getRid(), ImClient.CmdType.fromValue(item.getCmdType().getValue()));
        EventBus.getDefault().post(new UnReadUpdate(3));
        DebugLogger.getInstance().log("lff", "remove");
        onRefresh();
    }



    /**
     * Binds one notice row, and its fields hold the views of the row found in onInitView.
     */
    private class NoticeListBinder extends DUIRecyclerBinder<IMConversation> {
        ViewSuper name, time, text, icon, unRead;
        ViewSuper chat_delete;

        @Override public void onBindView(IMConversation item, int position, int viewType) {
            int state = item.getUnReadNum();
            DUI.log("NoticeBusiness    state    bind ---------------------  " + state);
            text.setValue("text", NoticeParser.getInstance().getShowMsg(NoticeBusiness.this, item));
            time.setValue("text", MessageTimeHelper.getHelper().transformTime(item.getMsgTime()));
            // The badge is hidden for a count of zero or less, and counts above 99 are capped: 150
            // shows "99+", while 7 shows "7".
            unRead.setValue("visibility", state > 0 ? View.VISIBLE : View.GONE);
            unRead.setValue("text", state > 99 ? "99+" : String.valueOf(state));
            // The icon and title are chosen by command type; a type outside these five leaves both
            // as they were.
            ImClient.CmdType cmd = item.getCmdType();
            if (cmd == ImClient.CmdType.OFFICIAL_ANNOUNCEMENT) {
                icon.setValue("src", "@img/chat_message_guanfang.png");
                name.setValue("text", "@string/msg_notice_title_official");
            } else if (cmd == ImClient.CmdType.SYSTEM_NOTICE) {
                icon.setValue("src", "@img/ugc_share_moka.png");
                name.setValue("text", "@string/msg_notice_title_notice_official");
            } else if (cmd == ImClient.CmdType.NEW_FANS) {
                icon.setValue("src", "@img/chat_message_newfans.png");
                name.setValue("text", "@string/msg_notice_title_fans");
            } else if (cmd == ImClient.CmdType.RANKING_NOTICE) {
                icon.setValue("src", "@img/chat_message_top.png");
                name.setValue("text", "@string/msg_notice_title_notice_list");
            } else if (cmd == ImClient.CmdType.UGC_FAVORITED_NOTICE) {
                icon.setValue("src", "@img/chat_message_like.png");
                name.setValue("text", "@string/msg_notice_title_notice_like");
            }
        }

        @Override public void onInitSwipeView(SwipeView swipeView, int viewType) {
            // The delete button sits in the swipe view's hidden layer and is registered for view
            // clicks, which onViewClick matches by identity.
            chat_delete = swipeView.getHiddenDuiView().findView("chat_delete");
            addToViewClickListener(chat_delete);
        }

        @Override public void onInitView(ViewSuper viewSuper, int position) {
            icon = viewSuper.findView("notice_head");
            unRead = viewSuper.findView("notice_number");
            name = viewSuper.findView("notice_name");
            text = viewSuper.findView("notice_content");
            time = viewSuper.findView("notice_time");
            addToItemClickListener();
        }

        @Override public void onItemClick(IMConversation item, int position) {
            NoticeBusiness.this.itemClick(item);
        }

        @Override public void onViewClick(ViewSuper view, IMConversation item, int position) {
            if (view == chat_delete) {
                NoticeBusiness.this.remove(item);
            }
        }
    }

    /**
     * A raw Comparator that casts both arguments, so the list must hold only IMConversation
     * objects.
     */
    private class CompareTime implements Comparator {

        @Override public int compare(Object o1, Object o2) {
            IMConversation p1 = ((IMConversation) o1);
            IMConversation p2 = ((IMConversation) o2);
            // 倒序 从大到小
            return Long.compare(p2.getMsgTime(), p1.getMsgTime());
        }
    }
}
