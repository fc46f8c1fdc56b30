/*
 * Shows the friend chat conversations in a swipe-to-delete recycler list, plus a badge with the
 * unread total of chats with non-friends. postShow binds the list view and its item binder before
 * the base class shows, then registers for MessageHolder events. Each event, each resume and each
 * deletion calls the base class's onRefresh, while onSwipeLoad rebuilds the list from
 * ConversationManager. onClose unregisters from the EventBus, so postShow and onClose must come in
 * pairs.
 */
package com.brabevel.duibusiness.business.message.chat;

import android.os.Bundle;
import android.view.View;

import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.message.MessageTimeHelper;
import com.brabevel.duibusiness.business.message.UnReadUpdate;
import com.brabevel.im.ConversationManager;
import com.brabevel.im.IMClient;
import com.brabevel.im.ImClient;
import com.brabevel.im.event.MessageHolder;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.SwipeView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The chat tab of the message hub: the conversations with friends, newest first, and a row leading
 * to the conversations with strangers (StrangerListBusiness) with their unread count.
 */
public class ChatBusiness extends RecyclerViewSwipeLoadBusiness {

    /**
     * Set in postShow; getAutoScrollId and remove read it, so they rely on postShow having run
     * first.
     */
    private TlkgRecyclerView rvView;
    /**
     * Rebuilt from scratch on every load and holds only the friend conversations.
     */
    private ArrayList<IMConversation> list = new ArrayList<>();

    @Override
    public ViewSuper getAutoScrollId() {
        return rvView;
    }

    @Override
    public int getPageItemQuantity() {
        return TVConfigResponse.getPageLength("chat", "chat");
    }

    @Override
    protected void onSwipeLoad(boolean isClean, int hasHadCount, int wantPageItemCount) {
        list = new ArrayList<>();
        for (IMConversation c : ConversationManager.getInstance().getConversations(ImClient.CmdType.CHAT)) {
            if (c.isFriend())
                list.add(c);
        }
        setLoadData(ChatListDataHelper.getHelper().sortChatMsg(list), true);
        // Sums the unread counts of non-friend CHAT conversations for the strangers row badge. The
        // badge hides at 0 and caps its text, e.g. 3 shows "3" and 120 shows "99+".
        int strangerUnread = 0;
        for (IMConversation c : ConversationManager.getInstance().getStrangerConversations())
            strangerUnread += c.getUnReadNum();
        ViewSuper count = findView("stranger_unread_count");
        // When the layout has no such view, only the list is updated.
        if (count != null) {
            count.setValue("visibility", strangerUnread > 0 ? View.VISIBLE : View.GONE);
            count.setValue("text", strangerUnread > 99 ? "99+" : String.valueOf(strangerUnread));
        }
    }

    @Override
    public void postShow(Bundle bundle) {
        // The binder factory is set before super.postShow, so the list already has its binder when
        // the base class shows it.
        rvView = (TlkgRecyclerView) findView("chat_rv");
        rvView.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new ChatConversationBinder();
            }
        });
        super.postShow(bundle);
        // Registered after the base class is shown, so the refresh in getMsg finds rvView set; it
        // is unregistered in onClose.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so unread counts and order changed while the screen was away
        // are shown.
        onRefresh();
    }

    @Override
    public void onClose() {
        super.onClose();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for any incoming MessageHolder, whatever its conversation, and
     * reloads the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(MessageHolder holder) {
        onRefresh();
    }

    public void openStrangers(ViewSuper vs) {
        // Click handler of the strangers row; opens the DUI window with this id.
        Window.openDui("39014");
    }

    /**
     * Deletes the CHAT conversation keyed by the peer's rid and closes the swiped-open row. It
     * then reloads the list and posts an UnReadUpdate so other unread badges can recount.
     */
    public void remove(IMConversation conversation) {
        IMClient.getInstance().deleteConversation(conversation.getRid(), ImClient.CmdType.CHAT);
        rvView.closeSwipeView();
        onRefresh();
        EventBus.getDefault().post(new UnReadUpdate(3));
    }

    private class ChatConversationBinder extends DUIRecyclerBinder<IMConversation> {

        /**
         * One set per binder: onInitView and onInitSwipeView fill these once, and onBindView
         * rewrites their values for each bound conversation.
         */
        ViewSuper chat_head, chat_name, chat_unread_count, chat_content, chat_time, chat_delete;

        @Override
        public void onBindView(IMConversation data, int position, int viewType) {
            int unRead = data.getUnReadNum();
            chat_head.setValue("src", UserInfoUtil.getIcon(data.getUserModel()));
            chat_name.setValue("text", UserInfoUtil.getName(data.getUserModel()));
            chat_unread_count.setValue("visibility", unRead > 0 ? View.VISIBLE : View.GONE);
            chat_unread_count.setValue("text", unRead > 99 ? "99+" : String.valueOf(unRead));
            // The show content is looked up as a string, then its "%s：" and "%s:" placeholder
            // prefixes are removed, e.g. "%s：hello" becomes "hello". Both the full-width and the
            // ASCII colon are handled.
            String text = Manager.StringManager().findAndExecute(
                    ChatShowHelper.getInstance().getShowContent(data), null);
            chat_content.setValue("text", text.replace("%s：", "").replace("%s:", ""));
            chat_time.setValue("text", MessageTimeHelper.getHelper().transformTime(data.getMsgTime()));
        }

        @Override
        public void onInitSwipeView(SwipeView swipeView, int viewType) {
            // The delete button sits in the hidden part of the swipe view, not in itemView, so it
            // is looked up here.
            chat_delete = swipeView.getHiddenDuiView().findView("chat_delete");
            addToViewClickListener(chat_delete);
        }

        @Override
        public void onInitView(ViewSuper itemView, int viewType) {
            chat_head = itemView.findView("chat_head");
            chat_name = itemView.findView("chat_name");
            chat_unread_count = itemView.findView("chat_unread_count");
            chat_content = itemView.findView("chat_content");
            chat_time = itemView.findView("chat_time");
            addToItemClickListener();
        }

        @Override
        public void onItemClick(IMConversation data, int position) {
            // Opens the chat with the peer and passes the conversation's saved draft along.
            ChatListBusiness.enter(data.getUserModel(), data.getDraft());
        }

        @Override
        public void onViewClick(ViewSuper vs, IMConversation data, int position) {
            // Compared by identity with this binder's own delete view.
            if (vs == chat_delete)
                remove(data);
        }
    }
}
