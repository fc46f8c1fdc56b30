package com.brabevel.im;

import android.content.Context;
import android.text.TextUtils;

import com.brabevel.im.audio.AudioRecordManager;
import com.brabevel.im.event.TextHolder;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.im.storage.SortOrder;
import com.brabevel.net.business.login.ILoginManagerListener;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class IMClient {

    private static IMClient instance = new IMClient();

    public static IMClient getInstance() {
        return instance;
    }

    IMCenter center = new IMCenter();

    private IMClient() {
    }

    public int getUnReadCount(boolean ignoreOfficial, boolean ignoreNoNotification, ImClient.CmdType... cmdType) {
        return ConversationManager.getInstance().getUnReadCount(ignoreOfficial, ignoreNoNotification, cmdType);
    }

    public ArrayList<IMMessage> queryMessages(int offset, int limit, SortOrder sortOrder, ImClient.CmdType... cmdType) {
        return ImStore.getInstance().queryMessages(offset, limit, sortOrder, cmdType);
    }

    public ArrayList<IMMessage> getMessages(String sid, int offset, int limit, SortOrder sortOrder, ImClient.CmdType... cmdType) {
        return ImStore.getInstance().queryMessagesBySid(sid, offset, limit, sortOrder, cmdType);
    }

    public void init(Context mContext, String config) {
        AudioRecordManager.getInstance().init(mContext);
        RelationCacheManager.getInstance().init(mContext.getApplicationContext());
        LoginManager.getManager().addListener(new ILoginManagerListener() {
            @Override
            public void onLoginStatusChanged() {
                if (LoginManager.getManager().isLogin()) {
                    if (!LoginManager.getManager().isTokenLogin()) {
                        RelationCacheManager.getInstance().syncRelations();
                    }
                    ConversationManager.getInstance().reload();
                    UnreadClearService.getInstance().startClear();
                } else {
                    ConversationManager.getInstance().clear();
                }
            }
        });
        center.init(mContext, config);
    }

    public void connect(ConnectCallback callback) {
        center.connect(callback);
    }

    public void setReceiveStatusByCmd(IMMessage.ReceiveStatus receiveStatus, ImClient.CmdType... cmd) {
        ImStore.getInstance().setReceiveStatusByCmd(receiveStatus, cmd);
    }

    public void sendMessage(IMMessage msg) {
        center.sendMessage(msg);
    }

    public void sendMessage(IMMessage msg, UserModel toUser) {
        center.sendMessage(msg, toUser);
    }

    public void resendMessage(IMMessage msg, boolean system) {
        center.deliverMessage(msg, system);
    }

    public void leaveRoom(String rid) {
        center.leaveRoom(rid);
    }

    public void fetchHistory(String roomId, int size) {
        center.sendReceipt(roomId, size, System.currentTimeMillis());
    }

    public void markRead(String rid, ImClient.CmdType cmd) {
        ImStore.getInstance().markRead(rid, cmd);
        IMConversation conversation = ConversationManager.getInstance().getConversation(rid, cmd);
        if (conversation != null && conversation.getUnReadNum() > 0) {
            conversation.setUnReadNum(0);
            ImStore.getInstance().saveConversation(conversation, false);
            EventBus.getDefault().post(new TextHolder(rid));
        }
    }

    public void updateLastMessage(String rid, ImClient.CmdType cmd, IMMessage message) {
        IMConversation conversation = ConversationManager.getInstance().getConversation(rid, cmd);
        if (conversation != null) {
            conversation.setNewMsg(message.getContent());
            conversation.setNewMsgId(message.getMsgId());
            ImStore.getInstance().saveConversation(conversation, false);
            ConversationManager.getInstance().updateConversation(conversation);
        }
    }

    public void updateReceiveStatus(String rid, ImClient.CmdType cmd, String msgId, IMMessage.ReceiveStatus status) {
        IMMessage.ReceiveStatus oldStatus = ImStore.getInstance().getReceiveStatus(msgId);
        if (oldStatus == status)
            return;
        ImStore.getInstance().updateReceiveStatus(msgId, status);

        IMConversation conversation = ConversationManager.getInstance().getConversation(rid, cmd);
        if (conversation != null) {
            boolean needUpdate = false;
            if (oldStatus == IMMessage.ReceiveStatus.UN_READ && conversation.getUnReadNum() > 0) {
                conversation.setUnReadNum(conversation.getUnReadNum() - 1);
                needUpdate = true;
            }

            if (msgId.equals(conversation.getNewMsgId())) {
                conversation.setReceiveStatus(status.getValue());
                needUpdate = true;
            }

            if (needUpdate) {
                ImStore.getInstance().saveConversation(conversation, false);
                ConversationManager.getInstance().updateConversation(conversation);
            }
        }
    }

    public void joinRoom(String roomId, SendCallback callback) {
        center.addRoomListener(roomId, callback);
    }

    public void saveDraft(String rid, String draft) {
        IMConversation conversation = ConversationManager.getInstance().getConversation(rid, ImClient.CmdType.CHAT);
        if (conversation != null) {
            if (TextUtils.isEmpty(draft) && TextUtils.isEmpty(conversation.getDraft()))
                return;
            if (!TextUtils.equals(draft, conversation.getDraft())) {
                conversation.setDraft(draft);
                ImStore.getInstance().saveConversation(conversation, !TextUtils.isEmpty(draft));
                ConversationManager.getInstance().updateConversation(conversation);
            }
        }
    }

    public void setNotification(String rid, boolean notification) {
        IMConversation conversation = ConversationManager.getInstance().getConversation(rid, ImClient.CmdType.CHAT);
        if (conversation != null) {
            conversation.setNotification(notification);
            ImStore.getInstance().saveConversation(conversation, false);
            ConversationManager.getInstance().updateConversation(conversation);
        }
    }

    public void markAllRead(ImClient.CmdType... cmd) {
        ImStore.getInstance().markAllRead(cmd);

        ArrayList<IMConversation> conversations = ConversationManager.getInstance().getConversations(cmd);
        if (conversations != null) {
            for (IMConversation c : conversations) {
                if (c != null && c.getUnReadNum() > 0) {
                    c.setUnReadNum(0);
                    ImStore.getInstance().saveConversation(c, false);
                    EventBus.getDefault().post(new TextHolder(c.getRid()));
                }
            }
        }
    }

    public int getUnreadCount(String rid, ImClient.CmdType cmd) {
        return ConversationManager.getInstance().getUnReadNum(rid, cmd);
    }

    public int getTotalUnReadCount(ImClient.CmdType... cmd) {
        return ConversationManager.getInstance().getUnReadCount(true, true, cmd);
    }

    public void disconnect() {
        // Also while the connection is down, so the client stops reconnecting the old session.
        center.disconnect();
    }

    public void updateReceiveStatusByCmd(IMMessage.ReceiveStatus receiveStatus, ImClient.CmdType... cmd) {
        ImStore.getInstance().updateReceiveStatusByCmd(IMMessage.ReceiveStatus.READ, receiveStatus, cmd);
    }

    public void saveMessage(IMMessage msg, UserModel fromUser) {
        center.rejectMessage(msg, fromUser);
    }

    public void deleteMessage(String msgId) {
        ImStore.getInstance().deleteMessage(msgId);
    }

    public void setTop(String rid, boolean top) {
        IMConversation conversation = ConversationManager.getInstance().getConversation(rid, ImClient.CmdType.CHAT);
        if (conversation != null) {
            conversation.setTop(top);
            ImStore.getInstance().saveConversation(conversation, true);
            ConversationManager.getInstance().updateConversation(conversation);
        }
    }

    public ArrayList<IMConversation> getConversations(ImClient.CmdType... cmd) {
        return ConversationManager.getInstance().getConversations(cmd);
    }

    public void deleteConversation(String rid, ImClient.CmdType cmd) {
        ImStore.getInstance().deleteConversation(rid, cmd);
        ImStore.getInstance().clearUnread(rid, cmd);
        ConversationManager.getInstance().removeConversation(rid, cmd);
    }

    public boolean isConnected() {
        return center.isConnected();
    }

    public void clearConversation(String rid, ImClient.CmdType cmd) {
        ImStore.getInstance().clearUnread(rid, cmd);
        IMConversation conversation = ConversationManager.getInstance().getConversation(rid, cmd);
        if (conversation != null) {
            conversation.setDraft("");
            conversation.setUnReadNum(0);
            conversation.setNewMsg(null);
            conversation.setNewMsgId("");
            ImStore.getInstance().saveConversation(conversation, false);
            ConversationManager.getInstance().updateConversation(conversation);
        }
    }
}
