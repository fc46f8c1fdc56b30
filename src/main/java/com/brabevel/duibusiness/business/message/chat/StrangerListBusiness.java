package com.brabevel.duibusiness.business.message.chat;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.SwipeView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.TextUtil;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.message.MessageTimeHelper;
import com.brabevel.duibusiness.business.message.UnReadUpdate;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.im.ConversationManager;
import com.brabevel.im.ImClient;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.IMClient;
import com.brabevel.im.event.SendMessageHolder;
import com.brabevel.net.business.system.impls.TVConfigResponse;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StrangerListBusiness extends RecyclerViewSwipeLoadBusiness {
    private String STRANGTAG = StrangerListBusiness.class.getSimpleName() + "&************&\n";
    private TlkgRecyclerView rvView;
    private ArrayList<IMConversation> list;

    /**
     * Reloads the stranger conversations from ConversationManager and sorts them before handing
     * them to the list; the second argument to setLoadData is passed as true on every reload.
     */
    private void checkUnRead() {
        list = ConversationManager.getInstance().getStrangerConversations();
        list = ChatListDataHelper.getHelper().sortChatMsg(list);
        setLoadData(list, true);
    }


    /**
     * Fills one row's content text: a pending draft wins over the last message, and is shown with
     * a colored bracketed draft label in front.
     */
    private void setChatContent(final IMConversation conversation, ViewSuper vs) {
        String draft = conversation.getDraft();
        final TextView tv = (TextView) vs;
        if (!TextUtils.isEmpty(draft)) {
            final String preText = "[" + Manager.StringManager().findAndExecute("@string/msg_chat_title_draft", this) + "]";
            // The layout is read inside post() so the TextView has been measured; before that
            // getMeasuredWidth can be 0 and the text would be fitted to no width.
            tv.post(new Runnable() {
                @Override
                public void run() {
                    int width = tv.getMeasuredWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
                    // Fits the label and draft into at most two lines of the available width; the
                    // colored span below covers only the label's characters.
                    Pair composingText = TextUtil.composingTextView(preText + draft, width, 2, tv.getPaint(), null);
                    SpannableString spanText = new SpannableString((CharSequence) composingText.first);
                    // Spans characters 0 to preText.length(), so only the bracketed label is
                    // colored, e.g. "[Draft]" colors the first 7 characters.
                    spanText.setSpan(new ForegroundColorSpan(Manager.ColorManager().findAndExecute("@color/btn_search_color", null).intValue()), 0, preText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv.setText(spanText);
                }
            });
        } else {
            String showText = ChatShowHelper.getInstance().getShowContent(conversation);
            showText = Manager.StringManager().findAndExecute(showText, null);
            // The resolved text may carry a sender placeholder with either a full-width or an
            // ASCII colon; both forms are stripped so no raw "%s" shows in the row.
            if (showText.contains("%s：")) {
                showText = showText.replace("%s：", "");
            }
            if (showText.contains("%s:")) {
                showText = showText.replace("%s:", "");
            }
            // Audio and image messages are wrapped in brackets, e.g. "Voice" becomes "[Voice]";
            // other types show as they are.
            String msgText = (conversation.getMsgType() == ImClient.MsgType.AUDIO || conversation.getMsgType() == ImClient.MsgType.IMAGE) ? "[" + showText + "]" : showText;
            setColoredMsg(conversation, msgText, tv);
        }
    }

    /**
     * Shows the message with an unread-count prefix, colored by the conversation's read state.
     */
    private void setColoredMsg(final IMConversation ic, final String msg, final TextView tvMsg) {
        // Also runs after layout, for the same measured width reason as the draft path.
        tvMsg.post(new Runnable() {
            @Override
            public void run() {
                int unReadNum = ic.getUnReadNum();
                String unReadNumText = Manager.StringManager().findAndExecute("@string/msg_chat_msg_item", null);
                // The unread template's "%s" is replaced with the count, e.g. 3 gives the template
                // with "3" in place.
                if (unReadNumText.contains("%s")) {
                    unReadNumText = unReadNumText.replace("%s", String.valueOf(unReadNum));
                }
                String prefix = null;
                // A bracketed prefix is only added when there are unread messages; with zero the
                // message shows alone.
                if (unReadNum > 0) {
                    prefix = "[" + unReadNumText + "]";
                } else {
                    prefix = "";
                }

                int width = tvMsg.getMeasuredWidth() - tvMsg.getPaddingLeft() - tvMsg.getPaddingRight();
                String contentText1 = TextUtil.composingTextView(prefix + msg, width, 2, tvMsg.getPaint(), null).first;

                SpannableString spannable = new SpannableString(contentText1);
                ForegroundColorSpan span;
                if (ic.getMsgType() == ImClient.MsgType.AUDIO) {
                    // An unread audio message sets the view's base color to the highlight color
                    // and colors only the prefix; every other case colors the whole fitted text
                    // with one color.
                    if (ic.getReceiveStatus() != null && ic.getReceiveStatus().equals(IMMessage.ReceiveStatus.UN_READ)) {
                        tvMsg.setTextColor(Manager.ColorManager().findAndExecute("@color/btn_search_color", null).intValue());
                        span = new ForegroundColorSpan(Manager.ColorManager().findAndExecute("@color/chat_color_59", null).intValue());
                        // If fitting to two lines cut the text shorter than the prefix, this span
                        // end would pass the text's length.
                        spannable.setSpan(span, 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        span = new ForegroundColorSpan(Manager.ColorManager().findAndExecute("@color/chat_color_59", null).intValue());
                        spannable.setSpan(span, 0, contentText1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    span = new ForegroundColorSpan(Manager.ColorManager().findAndExecute("@color/chat_color_59", null).intValue());
                    spannable.setSpan(span, 0, contentText1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                tvMsg.setText(spannable);

            }
        });
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return rvView;
    }

    /**
     * Any sent-message event reloads the list on the main thread; registration happens in postShow
     * and ends in onClose.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(SendMessageHolder holder) {
        onRefresh();
    }

    @Override
    public int getPageItemQuantity() {
        // Page size comes from the server-side config for the "chat"/"stranger" entry.
        return TVConfigResponse.getPageLength("chat", "stranger");
    }

    public void jumpToChat(IMConversation conversation) {
        ChatListBusiness.enter(conversation.getUserModel(), conversation.getDraft());
    }

    @Override
    public void onClose() {
        super.onClose();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        DUI.log("onResume StrangerList  " + "-----------------------");
        onRefresh();
    }

    /**
     * Asks for confirmation, then deletes every loaded stranger conversation on the IM client
     * before clearing and reloading the local list.
     */
    public void onStrangeClear(ViewSuper vs) {
        new TwoButtonDialog(this).setTitle("@string/msg_notice_popup_title_official_clean").
                setOk("@string/chating_forward_popup_btn_ok", new CallBack() {
                    @Override
                    public void call(Object... args) {
                        for (IMConversation conversation : list) {
                            IMClient.getInstance().deleteConversation(conversation.getRid(), ImClient.CmdType.CHAT);
                        }
                        list.clear();
                        onRefresh();

                    }
                }).create();
    }


    @Override
    protected void onSwipeLoad(boolean isPullUp, int mPage, int mTotalPage) {
        // Paging is ignored: every pull reloads the full stranger list whatever the page numbers.
        checkUnRead();
    }

    public void onTitleClick(ViewSuper vs) {
        rvView.smoothScrollToPosition(0);
    }


    @Override
    public void postShow(Bundle bundle) {
        // autoLoad is turned off and the binder factory set before super.postShow, so the base
        // class sees both when it sets up the list.
        autoLoad = false;
        rvView = (TlkgRecyclerView) findView("stranger_rv");
        rvView.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new StrangerListBinder();
            }
        });
        super.postShow(bundle);
        EventBus.getDefault().register(this);
    }


    /**
     * Two-step delete: the first tap only relabels the button to ask for confirmation, a second
     * tap on the relabeled button performs the deletion.
     */
    public void remove(ViewSuper vs, IMConversation conversation) {
        if (!(vs instanceof TextView)) {
            // Taps may arrive on the row's container; the delete text view is looked up inside it
            // so its label can be read.
            vs = vs.findView("chat_delete");
        }
        if (vs.getValue("text").equals(Manager.StringManager().findAndExecute("@string/chatwith_btn_delete", this))) {
            vs.setValue("text", "@string/chating_popup_title_delete_ok");
        } else {
            IMClient.getInstance().deleteConversation(conversation.getRid(), ImClient.CmdType.CHAT);
            list.remove(conversation);
            onRefresh();
            rvView.closeSwipeView();
            // Tells other screens to recount unread totals after the conversation is gone.
            EventBus.getDefault().post(new UnReadUpdate(3));
        }
    }


    /**
     * Binds one stranger conversation per row; its view fields are reused for each row it binds.
     */
    private class StrangerListBinder extends DUIRecyclerBinder<IMConversation> {

        ViewSuper chat_head;
        ViewSuper chat_unread_count;
        ViewSuper chat_delete;
        ViewSuper chat_name;
        ViewSuper chat_content;
        ViewSuper chat_time;


        @Override
        public void onBindView(IMConversation data, int position, int total) {
            // Any failure while binding a row is logged and skipped, so one bad conversation
            // leaves that row partly filled instead of stopping the list.
            try {
                int unReadMsg = data.getUnReadNum();
                chat_head.setValue("src", UserInfoUtil.getIcon(data.getUserModel()));
                chat_name.setValue("text", UserInfoUtil.getName(data.getUserModel()));
                chat_unread_count.setValue("visibility", unReadMsg > 0 ? View.VISIBLE : View.GONE);
                setChatContent(data, chat_content);
                chat_time.setValue("text", MessageTimeHelper.getHelper().transformTime(data.getMsgTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInitSwipeView(SwipeView swipeView, int viewType) {
            // The delete button lives in the swipe view's hidden part, so it is found there rather
            // than in the item view.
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
            jumpToChat(data);
        }

        @Override
        public void onSwipeViewClosed(SwipeView swipeView, IMConversation data, int position, int viewType) {
            super.onSwipeViewClosed(swipeView, data, position, viewType);
        }

        @Override
        public void onViewClick(ViewSuper vs, IMConversation data, int position) {
            if (vs == chat_delete) {
                remove(vs, data);
            }
        }
    }

}
