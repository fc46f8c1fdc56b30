package com.brabevel.duibusiness.business.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.SwipeView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.live.config.RoomConfig;
import com.brabevel.duibusiness.business.live.event.LiveMsgReadEvent;
import com.brabevel.duibusiness.business.live.msg.LiveMsgEngin;
import com.brabevel.duibusiness.business.message.MessageViewBusiness;
import com.brabevel.im.ImClient;
import com.brabevel.im.event.MessageWrapper;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.im.msg.TextIMContent;
import com.brabevel.net.business.system.impls.TVConfigResponse;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the private live conversations held by LiveMsgEngin. It reloads whenever a chat message
 * arrives or a read event is posted.
 */
public class LiveChatConversationBusiness extends MessageViewBusiness {
    public static void enter(BusinessSuper business) {
        Window.openDUIPop(business, "50012", "@window/live_conversation", new LiveChatConversationBusiness());
    }

    private TlkgRecyclerView rvView;
    private ViewSuper noticeView;
    private ViewSuper swipeView;
    private ArrayList<IMConversation> chatList = new ArrayList<>();

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("message_rv");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(LiveMsgReadEvent event) {
        onRefresh();
    }

    @Override
    public void onClose() {
        super.onClose();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void postShow(Bundle bundle) {
        // The empty text and the EventBus registration are set up before super.postShow, which may
        // trigger the first load.
        mSwipeToLoadView().getDataStatusView().setEmptyText("@string/msg_chat_title_msg_no");
        EventBus.getDefault().register(this);
        noticeView = findView("notice_only");
        rvView = (TlkgRecyclerView) findView("message_rv");
        rvView.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new LiveChatConversationBinder();
            }
        });

        swipeView = findView("chat_tab_swipe");
        super.postShow(bundle);

        findView("playstate_view").setValue("visibility", View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(MessageWrapper msgWrapper) {
        String cmdType = msgWrapper.getMessage().getCmdType();
        if (!TextUtils.isEmpty(cmdType) && cmdType.equals(ImClient.CmdType.CHAT.getValue())) {
            onRefresh();
        }
    }

    /**
     * Paging arguments are ignored. Every load replaces chatList with the full conversation set
     * from the engine.
     */
    @Override
    protected void onSwipeLoad(boolean isRefresh, int mPage, int mPagesize) {
        super.onSwipeLoad(isRefresh, mPage, mPagesize);
        chatList.clear();
        chatList.addAll(LiveMsgEngin.getEngin().getConversations());
        setLoadData(chatList, true);
    }

    @Override
    public int getPageItemQuantity() {
        return TVConfigResponse.getPageLength("live", "ChatConversation");
    }

    public void toUser(IMConversation conversation) {
        LiveUserInfo.enter(this, conversation.getRid(), RoomConfig.getRoomId());
    }

    public void jumpToChatInfo(IMConversation conversation, int pos) {
        // The conversation is marked read before the row is redrawn, so its unread dot is already
        // gone when the chat opens.
        LiveMsgEngin.getEngin().setRead(conversation.getRid());
        rvView.notifyDataSetChanged(pos);
        LiveChat.enter(parentBusiness, conversation.getUserModel());
    }

    private class LiveChatConversationBinder extends DUIRecyclerBinder<IMConversation> {
        ViewSuper chat_head;
        ViewSuper chat_notrouble_dot;
        ViewSuper chat_delete;
        ViewSuper chat_name;
        ViewSuper chat_content;

        @Override
        public void onBindView(IMConversation data, int position, int positionCount) {

            if (data.getUserModel() != null) {
                //头像地址
                String headUrl = UserInfoUtil.getIcon(data.getUserModel());
                chat_head.setValue("src", headUrl);
                //昵称
                chat_name.setValue("text", UserInfoUtil.getName(data.getUserModel()));
            }

            ImClient.CmdType cmdType = data.getCmdType();

            ImClient.MsgType msgType = data.getMsgType();
            // Only text and room-gift messages set the content text. Other types keep whatever
            // text the reused row last showed.
            if (msgType == ImClient.MsgType.TXT) {
                //消息内容
                TextIMContent textContent = (TextIMContent) data.getNewMsg();
                chat_content.setValue("text", textContent.getMsg());
            } else if (msgType == ImClient.MsgType.ROOM_GIFTS) {
                chat_content.setValue("text", "@string/room_title_quietly_give");
            }

            // The dot is shown only when the unread count is positive.
            if (data.getUnReadNum() > 0) {
                chat_notrouble_dot.setValue("visibility", View.VISIBLE);
            } else {
                chat_notrouble_dot.setValue("visibility", View.GONE);
            }
        }

        @Override
        public void onInitView(ViewSuper itemView, int viewType) {
            chat_head = itemView.findView("chat_head");
            addToViewClickListener(chat_head);
            chat_name = itemView.findView("chat_name");
            chat_content = itemView.findView("chat_content");

            chat_notrouble_dot = itemView.findView("chat_notrouble_dot");

            addToItemClickListener();
        }

        @Override
        public void onInitSwipeView(final SwipeView swipeView, int viewType) {
            chat_delete = swipeView.getHiddenDuiView().findView("chat_delete");
            addToViewClickListener(chat_delete);

        }

        @Override
        public void onItemClick(IMConversation data, int dataPos) {
            jumpToChatInfo(data, dataPos);
        }

        @Override
        public void onViewClick(ViewSuper view, IMConversation data, int dataPos) {
            if (view == chat_head) {
                toUser(data);
            } else if (view == chat_delete) {
                // The conversation is removed from both the engine and the adapter. The read event
                // then refreshes the unread indicators elsewhere.
                LiveMsgEngin.getEngin().removeMsg(data);
                getTlkgRecyclerView().deleteItem(data);

                EventBus.getDefault().post(new LiveMsgReadEvent());//小红点消除后补发消息通知
                // After the last item is deleted, the empty list is loaded again so the
                // empty-state text appears.
                if (chatList.size() == 0) {
                    setLoadData(chatList, true);
                }
            }
        }
    }
}
