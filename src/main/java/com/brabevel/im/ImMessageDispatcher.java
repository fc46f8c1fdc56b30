/*
 * Routes incoming IM messages in two stages. onReceive handles control commands on the caller's
 * thread: sign-out, follow and blacklist changes, send-failure reports and relation changes. It
 * queues everything else. A background thread started by the singleton's constructor drains the
 * queue one message at a time through dispatch. dispatch stores each message, rebuilds its
 * conversation with a new unread count, posts an EventBus holder and may raise a notification.
 * Chat messages from senders without send permission are dropped and answered with a SEND_FAILED
 * message.
 */
package com.brabevel.im;

import android.content.Context;
import android.text.TextUtils;

import com.brabevel.im.event.DraftMessageHolder;
import com.brabevel.im.event.MessageHolder;
import com.brabevel.im.event.MessageState;
import com.brabevel.im.event.ReceiveMessageHolder;
import com.brabevel.im.event.SendMessageHolder;
import com.brabevel.im.msg.FansIMContent;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.RelationChangeIMContent;
import com.brabevel.im.msg.SendFailedIMContent;
import com.brabevel.im.push.PushNotifier;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.net.business.login.LoginManager;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;

public class ImMessageDispatcher {

    //消息队列
    private LinkedBlockingQueue<IMMessage> messageQueue = new LinkedBlockingQueue<>();

    /**
     * Created eagerly at class load, so the consumer thread starts on first use of the class.
     * messageQueue is filled by onReceive and drained only by that thread.
     */
    private static ImMessageDispatcher instance = new ImMessageDispatcher();

    /**
     * take blocks until onReceive puts a message, so messages are dispatched in arrival order, one
     * at a time.
     */
    private ImMessageDispatcher(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        IMMessage message = messageQueue.take();
                        if (message!=null){
                            dispatch(message);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        // Catching RuntimeException keeps the loop alive when one message fails in
                        // dispatch; that message is lost and the next is taken.
                        e.printStackTrace();
                    }
                    try {
                        // Each dispatched message is followed by a 10 ms pause, so the loop
                        // handles at most about 100 messages a second.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Only the first non-null Context passed to getInstance is kept; every notification uses it
     * and later contexts are ignored.
     */
    private static Context context;

    public static ImMessageDispatcher getInstance(Context context){
        if (ImMessageDispatcher.context==null) {
            ImMessageDispatcher.context = context;
        }
        return instance;
    }

    /**
     * Runs only on the consumer thread. The permission check comes before saveMessage, so a
     * rejected chat never reaches storage or the conversation list.
     */
    private void dispatch(IMMessage message) {

        //跳转消息 显示通知并返回
        if (TextUtils.equals(message.getCmdType(), ImClient.CmdType.SKIP.getValue()) && PushNotifier.getInstance().isShowContent()) {
            // When content display is off, a SKIP message skips this branch and is stored and
            // counted like any other message.
            PushNotifier.getInstance().sendPushNotification(context, message);
            return;
        }

        if (TextUtils.equals(message.getCmdType(), ImClient.CmdType.CHAT.getValue())) {
            // Any nonzero reason blocks the message, and that same value is sent back unchanged in
            // the reply.
            int reason = RelationCacheManager.getInstance().getSendPermission(message.getSid());
            if (reason != 0) {
                // Logged out, the message is just dropped. Logged in, a SEND_FAILED reply goes
                // back to the original sender. It carries the rejected msgId, which onReceive's
                // SEND_FAILED branch looks up on that side.
                if (LoginManager.getManager().isLogin()) {
                    //发送SEND_FAILED消息
                    IMMessage<SendFailedIMContent> failedMsg = new IMMessage<>();
                    failedMsg.setSendUser(LoginManager.getManager().getUserModel());
                    failedMsg.setReceiveStatus(IMMessage.ReceiveStatus.READ.getValue());
                    failedMsg.setSendStatus(IMMessage.SendStatus.SEND_ING.getValue());
                    failedMsg.setCmdType(ImClient.CmdType.SEND_FAILED.getValue());
                    failedMsg.setType("IM");
                    failedMsg.setSid(LoginManager.getManager().getUserModel().getUid());
                    failedMsg.setRid(message.getSid());
                    failedMsg.setMsgId(UUID.randomUUID().toString());
                    failedMsg.setTimeMs(System.currentTimeMillis());
                    failedMsg.setMsgType(ImClient.MsgType.SEND_FAILED.getValue());
                    SendFailedIMContent content = new SendFailedIMContent();
                    content.setMsgId(message.getMsgId());
                    content.setReason(reason);
                    failedMsg.setContent(content);
                    IMClient.getInstance().sendMessage(failedMsg);
                }
                return;
            }
        }
        // Filing an incoming message under its sender makes rid equal sid, so it joins the
        // conversation with that sender.
        message.setRid(message.getSid());
        ImStore.getInstance().saveMessage(message);

        //更新未读数和会话列表的msg
        IMConversation conversation = new IMConversation();
        conversation.setRid(message.getSid());
        conversation.setCmdType(ImClient.CmdType.fromValue(message.getCmdType()));
        conversation.setMsgType(ImClient.MsgType.fromValue(message.getMsgType()));
        conversation.setReceiveStatus(message.getReceiveStatus().getValue());
        conversation.setSendStatus(message.getSendStatus().getValue());
        conversation.setNewMsgId(message.getMsgId());
        conversation.setNewMsg(message.getContent());
        conversation.setMsgTime(message.getTimeMs());
        conversation.setUserModel(message.getSendUser());

        // The cached conversation, found by sender and cmd type, supplies the running count. With
        // 4 cached unread the new count is 5; with no cached conversation it starts at 1.
        IMConversation cacheConversation = ConversationManager.getInstance().getConversation(conversation.getRid(), conversation.getCmdType());
        int unreadNum = cacheConversation != null ? cacheConversation.getUnReadNum() + 1: 1;
        conversation.setUnReadNum(unreadNum);

        // Pinned state, notification flag, draft and relation live only on the cached object, so
        // they are copied. Without a cache entry the new conversation keeps IMConversation's own
        // defaults.
        if (cacheConversation != null) {
            conversation.setTop(cacheConversation.isTop());
            conversation.setNotification(cacheConversation.isNotification());
            conversation.setDraft(cacheConversation.getDraft());
            conversation.setRelation(cacheConversation.getRelation());
        }
        // A blocked rid is marked friend, which lets a chat from it pass the notification test
        // below.
        if (ConversationManager.getInstance().isBlocked(conversation.getRid())) {
            conversation.setFriend(true);
        }

        // Passing true stamps the current time as the change time before the write.
        ImStore.getInstance().saveConversation(conversation, true);
        ConversationManager.getInstance().addConversation(conversation);

        // Chat messages go out as SendMessageHolder and other valid cmd types as
        // DraftMessageHolder; for any other cmd type holder stays null.
        MessageHolder holder = null;
        if (ImClient.CmdType.CHAT.getValue().equals(message.getCmdType())) {
            SendMessageHolder sendMessageHolder = new SendMessageHolder();
            sendMessageHolder.setMessage(message);
            holder =  sendMessageHolder;
        }else if (ImClient.CmdType.isValid(message.getCmdType())) {
            DraftMessageHolder draftMessageHolder = new DraftMessageHolder();
            draftMessageHolder.setMessage(message);
            holder =  draftMessageHolder;
        }
        EventBus.getDefault().post(holder);

        //通知栏提示
        if (conversation.isNotification()) {
            // Non-chat messages always notify here. Chat messages also need the rid marked friend
            // or notifications enabled in PushNotifier.
            if (!ImClient.CmdType.CHAT.getValue().equals(message.getCmdType()) || conversation.isFriend() || PushNotifier.getInstance().isNotifyEnabled()) {
                PushNotifier.getInstance().notifyMessage(context, message);
            }
        }
    }

    //来自服务器的消息
    public void onReceive(IMMessage message) {
        // Each branch below, except NEW_FANS, returns early, so those commands are never stored or
        // queued.
        MessageHolder holder = null;
        //被平台踢下线
        if (ImClient.CmdType.SIGN_OUT.getValue().equals(message.getCmdType())) {

            holder = new ReceiveMessageHolder();
            holder.setMessage(message);
            EventBus.getDefault().post(holder);
            return;
        }else if (ImClient.CmdType.CANCEL_FOLLOW.getValue().equals(message.getCmdType())) {
            // The relation cache changes only when msgType and content class both match, but the
            // DraftMessageHolder is posted either way.
            if (ImClient.MsgType.RELATION_CANCEL_FOLLOW.getValue().equals(message.getMsgType()) && message.getContent() instanceof FansIMContent) {
                FansIMContent userContent = (FansIMContent) message.getContent();
                if (userContent.getUser() != null) {
                    RelationCacheManager.getInstance().setRelation(userContent.getUser().getUid(),userContent.getRelation());
                }
            }
            holder = new DraftMessageHolder();
            holder.setMessage(message);
            EventBus.getDefault().post(holder);
            return;
        }else if (ImClient.CmdType.IN_BLACKLIST.getValue().equals(message.getCmdType())) {
            //被拉黑
            if (!ImClient.MsgType.BE_IN_BLACKLIST.getValue().equals(message.getMsgType()) || !(message.getContent() instanceof FansIMContent)) {
                return;
            }
            FansIMContent userContent = (FansIMContent) message.getContent();
            if (userContent.getUser() == null) {
                return;
            }
            RelationCacheManager.getInstance().setRelation(userContent.getUser().getUid(),userContent.getRelation());
            return;
        }else if (ImClient.CmdType.OUT_BLACKLIST.getValue().equals(message.getCmdType())) {
            //解除被拉黑
            if (!ImClient.MsgType.BE_OUT_BLACKLIST.getValue().equals(message.getMsgType()) || !(message.getContent() instanceof FansIMContent)) {
                return;
            }
            FansIMContent userContent = (FansIMContent) message.getContent();
            if (userContent.getUser() == null) {
                return;
            }
            RelationCacheManager.getInstance().setRelation(userContent.getUser().getUid(),userContent.getRelation());
            return;
        }else if (ImClient.CmdType.SEND_FAILED.getValue().equals(message.getCmdType())) {
            // The rejected message becomes REJECT_FAILED in the status map and in the store. The
            // cached conversation is updated only if that message is still its newest, so an older
            // failure never changes the preview.
            if (ImClient.MsgType.SEND_FAILED.getValue().equals(message.getMsgType()) && message.getContent() instanceof SendFailedIMContent) {
                SendFailedIMContent content = (SendFailedIMContent) message.getContent();
                // If the referenced message is no longer stored, nothing changes and no event is
                // posted.
                IMMessage sendMessage = ImStore.getInstance().getMessage(content.getMsgId());
                if (sendMessage != null) {
                    MessageSendStatusHolder.putSendStatus(sendMessage.getMsgId(), IMMessage.SendStatus.REJECT_FAILED);
                    sendMessage.setSendStatus(IMMessage.SendStatus.REJECT_FAILED.getValue());
                    ImStore.getInstance().updateSendStatus(sendMessage.getMsgId(), sendMessage.getSendStatus());
                    IMConversation cacheConversation = ConversationManager.getInstance().getConversation(sendMessage.getRid(), ImClient.CmdType.fromValue(sendMessage.getCmdType()));
                    if (cacheConversation != null && sendMessage.getMsgId().equals(cacheConversation.getNewMsgId())) {
                        cacheConversation.setSendStatus(sendMessage.getSendStatus().getValue());
                        ImStore.getInstance().saveConversation(cacheConversation, true);
                        ConversationManager.getInstance().addConversation(cacheConversation);
                    }
                    // false plus the peer's reason code reach subscribers together with the
                    // updated message.
                    MessageState messageState = new MessageState(false, content.getReason(), sendMessage);
                    EventBus.getDefault().post(messageState);
                }
            }

            return;
        }else if (ImClient.CmdType.RELATION_CHANGE.getValue().equals(message.getCmdType())) {
            if (ImClient.MsgType.RELATION_CHANGE.getValue().equals(message.getMsgType()) && message.getContent() instanceof RelationChangeIMContent) {
                RelationChangeIMContent rccontent = (RelationChangeIMContent) message.getContent();
                RelationCacheManager.getInstance().setRelation(rccontent.getUid(),rccontent.getRelation());
            }
            return;
        }else if (ImClient.CmdType.NEW_FANS.getValue().equals(message.getCmdType())) {
            // NEW_FANS updates the relation and then, unlike the branches above, continues to the
            // queue to be stored and shown.
            if (ImClient.MsgType.RELATION_NEW_FANS.getValue().equals(message.getMsgType()) && message.getContent() instanceof FansIMContent) {
                FansIMContent FollowersIMContent = (FansIMContent) message.getContent();

                if (FollowersIMContent.getUser() != null) {
                    RelationCacheManager.getInstance().setRelation(FollowersIMContent.getUser().getUid(),FollowersIMContent.getRelation());
                }
            }
        }

        try {
            // put on this unbounded queue does not wait for space; dispatch happens later on the
            // consumer thread.
            messageQueue.put(message);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
