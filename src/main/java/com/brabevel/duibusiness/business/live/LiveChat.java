/*
 * Runs a one-to-one chat popup with a single user inside a live room. enter opens the window with
 * the user in a bundle, and postShow turns that user's stored history into ChatBean rows. It then
 * hands the rows to a recycler whose binder picks a layout per row, and starts listening to
 * EventBus, keyboard and layout events. New CHAT messages from that user are appended as they
 * arrive, and send-status events update existing rows. A shared Handler runs a two-second timer
 * after each send or resend that shows a "left room" toast unless a receipt event cancels it
 * first. onClose undoes what postShow registered and marks the conversation read.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solbelio.dui.MainActivity;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.InputUtil;
import com.solbelio.dui.utils.ScreenUitls;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.live.config.RoomConfig;
import com.brabevel.duibusiness.business.live.event.LiveMsgReadEvent;
import com.brabevel.duibusiness.business.live.msg.LiveChatListDataHelper;
import com.brabevel.duibusiness.business.live.msg.LiveMsgEngin;
import com.brabevel.duibusiness.business.message.chat.ChatBean;
import com.brabevel.duibusiness.business.message.chat.ChatRecordHelper;
import com.brabevel.duibusiness.utils.NButtonDialog;
import com.brabevel.im.ImClient;
import com.brabevel.im.event.MessageState;
import com.brabevel.im.event.MessageWrapper;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.ReceiptIMContent;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.sensitive.SensitiveWordManager;

public class LiveChat extends PlayerIconBusinessSuper {

    /**
     * The peer of this conversation, read from the "user" bundle entry in postShow; while it is
     * null, history, incoming messages, row binding and sending are all skipped.
     */
    protected UserModel userModel;
    private TlkgRecyclerView rvChatList;
    /**
     * Backing rows handed to the recycler in postShow; resend and send-status updates search and
     * reorder this list directly.
     */
    ArrayList<ChatBean> list = new ArrayList<>();

    /**
     * Shared by the send, resend and receipt paths so that each can cancel or restart the single
     * pending runnable.
     */
    Handler handler = new Handler();

    /**
     * Stores the user under "user", the same key postShow reads back.
     */
    public static void enter(BusinessSuper business, UserModel userModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("user", userModel);
        Window.openDUIPop(business, "50006", "@window/live_chat", new LiveChat(), bundle);
    }

    @Override
    public void onClose() {
        super.onClose();

        // Cancels a pending "left room" toast so it cannot fire after the popup is gone.
        handler.removeCallbacks(runnable);
        EventBus.getDefault().unregister(this);
        MainActivity.removeKeyBoardListener(OnKeyboardListener);
        ((View) findView("chat_bottom_input")).removeOnLayoutChangeListener(onLayoutChangeListener);

        // Marks this user's messages read in the engine, then posts an event so other subscribers
        // can refresh their unread state.
        LiveMsgEngin.getEngin().setRead(userModel.getUid());
        EventBus.getDefault().post(new LiveMsgReadEvent());
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);

        findView("playstate_view").setValue("visibility", View.GONE);
        if (bundle != null) {
            userModel = bundle.getParcelable("user");
        }
        if (userModel != null) {
            // Each stored message becomes a ChatBean whose chatType, from the helper, later
            // selects the row layout in LiveChatListBinder.
            ArrayList<IMMessage> chatHistory = LiveMsgEngin.getEngin().getChatHistory(userModel.getUid());
            if (chatHistory != null) {
                for (int i = 0; i < chatHistory.size(); i++) {
                    IMMessage message = chatHistory.get(i);
                    ChatBean chatBean = new ChatBean();
                    chatBean.chatType = LiveChatListDataHelper.getHelper().getMsgType(message);
                    chatBean.imMessage = message;
                    list.add(chatBean);
                }
            }
        }

        rvChatList = (TlkgRecyclerView) findView("chat_list");

        rvChatList.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new LiveChatListBinder();
            }
        });

        rvChatList.setContent(list);
        // Moving to one past the data count scrolls to the end; every later append and keyboard
        // change repeats this same call.
        rvChatList.moveToPosition(rvChatList.getDataCount() + 1);
        // Registered only after the list is set up, so the event handlers find rvChatList ready.
        EventBus.getDefault().register(this);
        MainActivity.addOnKeyBoardListener(OnKeyboardListener);
        ((View) findView("chat_bottom_input")).addOnLayoutChangeListener(onLayoutChangeListener);

        String name = UserInfoUtil.getName(userModel);
        // Long names are cut for the hint, e.g. a 10-character name keeps its first 8 characters
        // followed by "...".
        if (name.length() > 8) {
            name = name.substring(0, 8) + "...";
        }

        // The hint is the localized whisper label, a space, then the possibly shortened name.
        String value = Manager.StringManager().find("@string/ranking_title_whisper", this) + " " + name;

        ViewSuper findView = findView("chat_bottom_input");
        findView.setValue("hint", value);

    }

    View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only a downward move of the input's bottom edge triggers the scroll, so the newest
            // message stays in view when the input grows.
            if (bottom > oldBottom) {
                if (rvChatList != null) {
                    rvChatList.moveToPosition(rvChatList.getDataCount() + 1);
                }
            }
        }
    };

    MainActivity.OnKeyboardListener OnKeyboardListener = new MainActivity.OnKeyboardListener() {

        @Override
        public void hide() {
            Log.d("LiveChat", "hide");
            // On hide the bottom layout returns to its resting position expression; show pins it
            // to the top instead, and both then scroll to the newest row.
            findView("bottom_layout").setValue("y1", "top|100h+-446dp");

            if (rvChatList != null) {
                rvChatList.moveToPosition(rvChatList.getDataCount() + 1);
            }
        }

        @Override
        public void show() {
            Log.d("LiveChat", "show");
            ScreenUitls.getKeyboardHeight();
            findView("bottom_layout").setValue("y1", "top|0dp");

            if (rvChatList != null) {
                rvChatList.moveToPosition(rvChatList.getDataCount() + 1);
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(MessageWrapper msgWrapper) {
        // CHAT messages are shown only when sent by this popup's user; MSG_RECEIPT messages only
        // control the "left room" timer; any other command type is ignored.
        String cmdType = msgWrapper.getMessage().getCmdType();
        if (!TextUtils.isEmpty(cmdType) && cmdType.equals(ImClient.CmdType.CHAT.getValue())) {
            if (userModel != null) {
                if (msgWrapper.getMessage().getSendUser().getUid().equals(userModel.getUid())) {
                    if (rvChatList != null) {
                        ChatBean bean = new ChatBean();
                        bean.imMessage = msgWrapper.getMessage();
                        bean.chatType = LiveChatListDataHelper.getHelper().getMsgType(msgWrapper.getMessage());
                        List<ChatBean> lastData = rvChatList.getAdapter().getData();
                        lastData.add(bean);
                        // Caps the rows at 1000: adding the 1001st drops the oldest, index 0.
                        if (lastData.size() > 1000) {
                            lastData.remove(0);
                        }
                        rvChatList.notifyDataSetChanged();
                        rvChatList.moveToPosition(rvChatList.getDataCount() + 1);
                    }
                }
            }
        } else if (!TextUtils.isEmpty(cmdType) && cmdType.equals(ImClient.CmdType.MSG_RECEIPT.getValue())) {

            ReceiptIMContent receiptIMContent = (ReceiptIMContent) msgWrapper.getMessage().getContent();
            receiptIMContent.getMsgId();
            int status = receiptIMContent.getStatus();

            // Any receipt cancels the pending two-second toast; a status of 0 shows the toast at
            // once, while other statuses show nothing.
            handler.removeCallbacks(runnable);
            if (status == 0) {
                showNoExist();
            }
        }
    }

    private void showNoExist() {
        Toast.showShort(this, "@string/ranking_title_public_leaveroom");
    }

    /**
     * Posted two seconds after each send or resend; it shows the toast only if no receipt arrives
     * within that time.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showNoExist();
        }
    };

    public void goToUserInfo(ChatBean chatBean) {
        // Opens the sender's profile using the message's sid, the current room id and "chat" as
        // the source.
        LiveUserInfo.enter(this, chatBean.imMessage.getSid(), RoomConfig.getRoomId(), "chat");
    }

    public void itemClick(ChatBean chatBean) {

        IMMessage imMessage = chatBean.imMessage;
        String cmdType = imMessage.getCmdType();

        ImClient.CmdType.fromValue(cmdType);
        ImClient.MsgType.fromValue(imMessage.getMsgType());

    }


    /**
     * Hides the keyboard when a touch on the root ends and returns false, so the event is not
     * reported as handled.
     */
    public boolean rootClick(ViewSuper view, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            InputUtil.hide(this);
        }
        return false;

    }

    /**
     * Row types come from ChatBean.chatType: types 1 and 3 also bind the error, sending and
     * failed-tip views, types 2 and 3 bind the gift layout, and types 0 and 1 make the text
     * clickable.
     */
    public class LiveChatListBinder extends DUIRecyclerBinder<ChatBean> {
        @Override
        public int getItemViewArrayIndex(ChatBean data) {
            return data.getChatType();
        }

        public ViewSuper chat_time;
        public ViewSuper chat_img;
        public ViewSuper chat_text;
        public ViewSuper chat_error;
        public ViewSuper chat_sending;
        public ViewSuper failed_tip;
        ViewSuper gift_layout;
        public ViewSuper gift_msg;
        public ViewSuper gift_name;
        public ViewSuper gift_icon;
        public ViewSuper giftNumView;

        @Override
        public void onInitView(ViewSuper view, int viewType) {
            // The fields are set per view type, so a field that a type does not look up is not
            // assigned in this call.
            switch (viewType) {
                case 0:
                    chat_time = view.findView("chat_time_r");
                    chat_img = view.findView("chat_img_r");
                    chat_text = view.findView("chat_text_r");
                    addToViewClickListener(chat_text);
                    break;

                case 1:
                    chat_time = view.findView("chat_time_s");
                    chat_img = view.findView("chat_img_s");
                    chat_text = view.findView("chat_text_s");
                    addToViewClickListener(chat_text);
                    chat_error = view.findView("chat_text_error");
                    chat_sending = view.findView("chat_text_sending");
                    addToViewClickListener(chat_error);
                    failed_tip = view.findView("failed_tip");
                    break;

                case 2:
                    chat_time = view.findView("chat_time_r");
                    chat_img = view.findView("chat_img_r");
                    chat_text = view.findView("chat_text_r");
                    gift_layout = view.findView("gift_layout");
                    addToViewClickListener(gift_layout);
                    gift_msg = gift_layout.findView("gift_msg");
                    gift_name = gift_layout.findView("gift_name");
                    gift_icon = gift_layout.findView("gift_icon");
                    giftNumView = gift_layout.findView("gift_num");

                    break;

                case 3:
                    chat_time = view.findView("chat_time_s");
                    chat_img = view.findView("chat_img_s");
                    gift_layout = view.findView("gift_layout");
                    addToViewClickListener(gift_layout);
                    gift_msg = gift_layout.findView("gift_msg");
                    gift_name = gift_layout.findView("gift_name");
                    gift_icon = gift_layout.findView("gift_icon");
                    giftNumView = gift_layout.findView("gift_num");
                    chat_error = view.findView("chat_text_error");
                    chat_sending = view.findView("chat_text_sending");
                    failed_tip = view.findView("failed_tip");
                    break;
            }
            // The avatar image is clickable in every type, and whole-row clicks are enabled as
            // well.
            addToViewClickListener(chat_img);
            addToItemClickListener();
        }

        @Override
        public void onBindView(ChatBean data, int dataPos, int positionCount) {
            if (userModel != null) {
                String icon = UserInfoUtil.getIcon(userModel);
                // Row content is filled by the helper from the peer's icon, the row's position and
                // the full list; nothing is bound while userModel is null.
                LiveChatListDataHelper.getHelper().bindChatListData(this, data, dataPos, positionCount, icon, list);}

        }

        @Override
        public void onItemClick(ChatBean data, int dataPos) {
            super.onItemClick(data, dataPos);
            // Tapping a row only hides the keyboard after the default handling.
            InputUtil.hide(LiveChat.this);
        }

        @Override
        public void onViewClick(ViewSuper view, ChatBean data, int dataPos) {
            // Views are matched by identity against this binder's fields, so the avatar opens the
            // profile, text and gifts go to itemClick, and the error mark starts a resend.
            if (view == chat_img) {
                goToUserInfo(data);
            } else if (view == chat_text) {
                itemClick(data);
            } else if (view == gift_layout) {
                itemClick(data);
            } else if (view == chat_error) {
                LiveChat.this.reSendMsg(data);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendMsgStatus(MessageState messageState) {
        // Only LIVE messages with the CHAT command are handled; the matching row is found by
        // message id.
        if (messageState == null) return;
        if (!messageState.getMessage().getType().equals("LIVE")) {
            return;
        }
        if (!messageState.getMessage().getCmdType().equals("CHAT")) {  //非聊天消息，不予显示，过滤掉
            return;
        }

        // If no id matches, index ends up equal to the list size, e.g. 3 for a three-row list, and
        // that position is still passed to notifyDataSetChanged.
        int index = 0;
        for (ChatBean bean : list) {
            if (bean.imMessage.getMsgId().equals(messageState.getMessage().getMsgId())) {
                bean.imMessage.setSendStatus(messageState.getMessage().getSendStatus().getValue());
                break;
            }
            index++;
        }

        rvChatList.notifyDataSetChanged(index);
    }

    public void reSendMsg(ChatBean data) {
        // While ChatRecordHelper reports recording, resend is not offered.
        if (!ChatRecordHelper.isRecording) {

            IMMessage message = data.imMessage;
            // Only the reject, send and upload failure states allow a resend; any other status
            // does nothing.
            Boolean isSendFailed = message.getSendStatus() == IMMessage.SendStatus.REJECT_FAILED
                    || message.getSendStatus() == IMMessage.SendStatus.SEND_FAILED
                    || message.getSendStatus() == IMMessage.SendStatus.UPLOAD_FAILED;

            if (isSendFailed) {
                InputUtil.hide(this);

                new NButtonDialog(this).setButton(new String[]{"@string/chating_popup_btn_resend"}, new CallBack() {

                    @Override
                    public void call(final Object... args) {

                        IMMessage message = data.imMessage;
                        // The timestamp is refreshed and the row moved to the end of the list, so
                        // the resent message appears as the newest.
                        message.setTimeMs(System.currentTimeMillis());

                        list.remove(data);
                        list.add(data);

                        // The row is flagged as a resend before the list is redrawn.
                        data.setResend(true);
                        rvChatList.notifyDataSetChanged();
                        rvChatList.moveToPosition(rvChatList.getDataCount() + 1);

                        handler.removeCallbacks(runnable);
                        // Restarts the two-second "left room" timer, as a fresh send does.
                        handler.postDelayed(runnable, 2 * 1000);

                        LiveMsgEngin.getEngin().reSendChatMsg(userModel, message);
                    }
                }).setFirstIsRed();

            }
        }
    }

    public void sendClick(ViewSuper view) {
        // A muted user gets the limit window with the mute time and nothing is sent.
        if (RoomConfig.isMuteMsg()) {
            LiveLimit.enter(this, 2, RoomConfig.getMuteMsgTime());
            return;
        }
        final String message = findView("chat_bottom_input").getValue("text").toString();
        if (!TextUtils.isEmpty(message)) {

            if (userModel == null) {
                return;
            }

            // The sensitive-word check is enabled only when the config map holds
            // "taboo_words_room_privateMsg_on" equal to "1"; a true first callback argument means
            // the text was blocked, so the input is kept.
            SensitiveWordManager.checkSensitive(this, (TVConfigResponse.off.containsKey("taboo_words_room_privateMsg_on") && "1".equals(TVConfigResponse.off.get("taboo_words_room_privateMsg_on"))), message, new CallBack() {

                @Override
                public void call(Object... args) {

                    if ((Boolean) args[0]) {
                        return;
                    }

                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 2 * 1000);

                    // The engine returns the sent message or null; with null no row is added, yet
                    // the input is still cleared below.
                    IMMessage sendMsg = LiveMsgEngin.getEngin().sendChatMsg(userModel, message);

                    if (sendMsg != null) {
                        if (rvChatList != null) {
                            ChatBean bean = new ChatBean();
                            bean.imMessage = sendMsg;
                            bean.chatType = LiveChatListDataHelper.getHelper().getMsgType(sendMsg);
                            // Added through the recycler, unlike incoming messages, which are
                            // appended to the adapter's data.
                            rvChatList.addData(bean);
                            rvChatList.moveToPosition(rvChatList.getDataCount() + 1);
                        }
                    }

                    findView("chat_bottom_input").setValue("text", "");

                }
            });

        }
    }

}
