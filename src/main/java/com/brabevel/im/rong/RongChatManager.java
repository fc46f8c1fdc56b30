/*
 * Bridges the app's IM layer to the RongIM SDK. login configures and initialises the SDK,
 * registers the four custom content types, and installs receive and connection-status listeners
 * that forward into the single message callback and status listener this object holds. Outgoing
 * messages go through sendMessage2 into an unbounded queue. A background thread started by the
 * constructor drains that queue, throttles the rate and calls sendMessage3, which picks the
 * content class and conversation type, sends, and on the SDK's result updates the store and
 * conversation list and posts a MessageState event. login must run before any send, room or
 * connect call, because it is what calls RongIMClient.init.
 */
package com.brabevel.im.rong;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.brabevel.im.ConnectCallback;
import com.brabevel.im.ConnectionStatusListener;
import com.brabevel.im.ConversationManager;
import com.brabevel.im.ImClient;
import com.brabevel.im.ImStore;
import com.brabevel.im.MessageSendStatusHolder;
import com.brabevel.im.R;
import com.brabevel.im.ResultCallback;
import com.brabevel.im.SendCallback;
import com.brabevel.im.event.MessageState;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.PushDataModel;
import com.brabevel.im.push.PushNotifier;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.net.business.toview.ToviewModel;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.push.RongPushClient;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RongChatManager implements ImClient {

    String logTag = "RongIM";
    Context context;

    /**
     * Forwards incoming messages whose content is RongTextMessage or one of its subclasses to
     * messageListener, replacing the payload's time with the SDK's sent time; other content types
     * and payloads whose IMMessage failed to parse are dropped. sendReceipt also feeds history
     * through this listener with left set to 0.
     */
    RongIMClient.OnReceiveMessageListener receiveListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int left) {

            DebugLogger.getInstance().debug("dai--onReceived==", left + "");
            // getMsgStr is non-null only when the content was decoded from bytes, so for content
            // built locally this logs null.
            if (messageListener != null && message.getContent() instanceof RongTextMessage) {
                DebugLogger.getInstance().info("dai--RongTextMessage: ", ((RongTextMessage) message.getContent()).getMsgStr());

                IMMessage imMessage = ((RongTextMessage) message.getContent()).getMessage();
                if (imMessage != null) {
                    imMessage.setTimeMs(message.getSentTime());

                    if (messageListener != null) {
                        messageListener.onResult(imMessage);
                    }
                }
            }
            return false;
        }
    };


    /**
     * Single-slot listeners: registerListener and addMessageCallback replace any earlier value,
     * and while a slot is null its events are not forwarded.
     */
    ConnectionStatusListener statusListener;
    ResultCallback<IMMessage> messageListener;
    /**
     * Set true only by the CONNECTED status; cleared by disconnect and by the statuses noted in
     * the switch, not by addUserListener's success callback.
     */
    boolean connected = false;

    /**
     * Unbounded, so put in sendMessage2 never waits for capacity; each entry pairs a message with
     * its persist flag.
     */
    private LinkedBlockingQueue<Pair<IMMessage, Boolean>> pendingQueue = new LinkedBlockingQueue<>();

    /**
     * Each instance starts its own endless worker thread here, so creating several managers
     * creates several independent senders.
     */
    public RongChatManager() {

        // Sends one message at a time in queue order; an InterruptedException is printed and the
        // loop carries on, so the thread never ends.
        new Thread(new Runnable() {
            int loopNum = 0;
            long lastTime = 0;

            @Override
            public void run() {

                while (true) {
                    try {
                        Pair<IMMessage, Boolean> cur = pendingQueue.take();
                        // The send happens before the rate check, so the pause below delays the
                        // next message, not this one.
                        sendMessage3(cur.first, cur.second);

                        if (SystemClock.elapsedRealtime() - lastTime > 1000) { // a new one-second window starts
                            lastTime = SystemClock.elapsedRealtime();
                            loopNum = 1;
                        } else {
                            // Example: send 1 opens a window with loopNum 1, and sends 2, 3 and 4
                            // within the same second raise it to 4. Send 5 raises it to 5, which
                            // exceeds 4 and sleeps one second, so the next send normally finds
                            // more than 1000 ms elapsed and opens a new window.
                            loopNum++;
                            if (loopNum > 4) {
                                Log.d("dai--", "loopNum==" + loopNum);
                                //一次最多发送4次消息
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * uid, nick and headurl are not used here, and connecting is left to addUserListener.
     */
    @Override
    public void login(Context context, String appKey, String uid, String nick, String headurl) {
        this.context = context;

        try {
            // An FCM registration failure is logged and ignored so the rest of setup still runs.
            RongPushClient.registerFCM(context);
        } catch (Exception e) {
            Log.e("dai--", "registerFCM-exception-1");
            e.printStackTrace();
        }
        String naviStr = context.getString(R.string.rong_naviServer);
        String fileStr = context.getString(R.string.rong_fileServer);
        String domainStr = context.getString(R.string.rong_domain);
        // Custom navigation server, file server and statistics domain apply only when all three
        // resources are non-empty; otherwise the SDK defaults stay.
        if (!TextUtils.isEmpty(naviStr) && !TextUtils.isEmpty(fileStr) && !TextUtils.isEmpty(domainStr)) {
            RongIMClient.setServerInfo(naviStr, fileStr);
            RongIMClient.setStatisticDomain(domainStr);
        }
        // Server settings are applied before init, and the registrations and listeners below come
        // after it because they need the initialised client.
        RongIMClient.init(context, appKey);

        try {
            // Registering the tagged types lets the SDK build incoming payloads carrying these
            // tags through each class's byte-array constructor; a failure is printed and setup
            // continues.
            RongIMClient.registerMessageType(RongTextMessage.class);
            RongIMClient.registerMessageType(RongLiveMessage.class);
            RongIMClient.registerMessageType(RongLiveMaiMessage.class);
            RongIMClient.registerMessageType(RongLiveGiftMessage.class);
        } catch (AnnotationNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RongIMClient.setOnReceiveMessageListener(receiveListener);

        // Maps SDK connection statuses to the app's ConnectionState and keeps connected in step.
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus status) {
                DebugLogger.getInstance().info(logTag, "ConnectionStatus=" + status.getValue() + "-" + status.getMessage());

                // connected becomes true only on CONNECTED. DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
                // and NETWORK_UNAVAILABLE reset it, as does disconnect. Statuses not listed are ignored.
                switch (status) {
                    case CONNECTED:
                        connected = true;
                        if (statusListener != null) {
                            statusListener.onConnectionStateChanged(ConnectionStatusListener.ConnectionState.CONNECTED);
                        }
                        break;
                    case DISCONNECTED:
                        connected = false;
                        if (statusListener != null) {
                            statusListener.onConnectionStateChanged(ConnectionStatusListener.ConnectionState.DISCONNECTED);
                        }
                        break;
                    // SERVER_INVALID, CONNECTING, TOKEN_INCORRECT and CONN_USER_BLOCKED are
                    // reported to the listener but leave connected unchanged.
                    case SERVER_INVALID:
                        if (statusListener != null) {
                            statusListener.onConnectionStateChanged(ConnectionStatusListener.ConnectionState.SERVER_INVALID);
                        }
                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT:
                        connected = false;
                        if (statusListener != null) {
                            statusListener.onConnectionStateChanged(ConnectionStatusListener.ConnectionState.KICKED_OFFLINE_BY_OTHER_CLIENT);
                        }
                        break;
                    case CONNECTING:
                        if (statusListener != null) {
                            statusListener.onConnectionStateChanged(ConnectionStatusListener.ConnectionState.CONNECTING);
                        }
                        break;
                    case TOKEN_INCORRECT:
                        if (statusListener != null) {
                            statusListener.onConnectionStateChanged(ConnectionStatusListener.ConnectionState.TOKEN_INCORRECT);
                        }
                        break;
                    case CONN_USER_BLOCKED:
                        if (statusListener != null) {
                            statusListener.onConnectionStateChanged(ConnectionStatusListener.ConnectionState.CONN_USER_BLOCKED);
                        }
                        break;
                    case NETWORK_UNAVAILABLE:
                        connected = false;
                        if (statusListener != null) {
                            statusListener.onConnectionStateChanged(ConnectionStatusListener.ConnectionState.NETWORK_UNAVAILABLE);
                        }
                        break;
                    default:
                }
            }

        });
    }

    @Override
    public void registerListener(ConnectionStatusListener listener) {
        this.statusListener = listener;
    }

    @Override
    public void addMessageCallback(ResultCallback<IMMessage> callback) {
        this.messageListener = callback;
    }

    /**
     * Only enqueues; the send itself runs on the worker thread, and dispatchAnyway arrives in
     * sendMessage3 as persist. If put is interrupted the message is dropped after printing the
     * trace.
     */
    @Override
    public void sendMessage2(IMMessage wsMessage, boolean dispatchAnyway) {
        try {
            pendingQueue.put(new Pair<IMMessage, Boolean>(wsMessage, dispatchAnyway));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the worker thread. Builds the push payload, chooses the content class and
     * conversation type, sends, and handles the result; persist decides whether that result is
     * written to the store and conversation list.
     */
    private void sendMessage3(IMMessage wsMessage, final boolean persist) {
        PushDataModel pushDataModel = new PushDataModel();
        // The push target opens the chat for the message's sid, and carries the sender's nickname
        // and icon as extra JSON when a sender exists.
        ToviewModel aji = new ToviewModel();
        aji.setJumpType("CHAT");
        aji.setId(wsMessage.getSid());
        if (wsMessage.getSendUser() != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sname", wsMessage.getSendUser().getNickname());
                jsonObject.put("ico", wsMessage.getSendUser().getIco());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            aji.setExtra(jsonObject);
        }

        pushDataModel.setToview(aji);
        // Set before the content object is built and encoded, since the content keeps this same
        // IMMessage instance.
        wsMessage.setPushData(pushDataModel);

        MessageContent content = new RongTextMessage(wsMessage);
        String pushString = null;

        // Push text is set only when the sender is present and the recipient is in the follow
        // cache. Otherwise it stays null.
        if (wsMessage.getSendUser() != null && RelationCacheManager.getInstance().isFollowing(wsMessage.getRid())) {
            // Example: nickname "Ann" and resolved content "hi" give the push text "Ann:hi".
            pushString = wsMessage.getSendUser().getNickname() + ":" + PushNotifier.getInstance().resolvePushContent(wsMessage);
        }
        // Recorded as success before sending; onSuccess reads it back and falls back to success
        // when no entry exists, while onError never consults it.
        MessageSendStatusHolder.putSendStatus(wsMessage.getMsgId(), IMMessage.SendStatus.SEND_CUCCESS);


        Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;

        // Non-LIVE messages keep the RongTextMessage content and a PRIVATE conversation.
        if (wsMessage.getType().equals("LIVE")) {
            ImClient.MsgType msgType = ImClient.MsgType.fromValue(wsMessage.getMsgType());

            // Mic and chorus messages use RongLiveMaiMessage, the one type tagged with flag 1.
            // Gift notices need both SYSTEM_NOTICE and ROOM_GIFTS, and every other LIVE message
            // becomes RongLiveMessage.
            if (msgType == ImClient.MsgType.ONLINE_ASK || msgType == ImClient.MsgType.ONLINE_ANSWER || msgType == ImClient.MsgType.CHORUS_JOIN_INVITE_FEEDBACK || msgType == ImClient.MsgType.CHORUS_JOIN_INVITE) {
                content = new RongLiveMaiMessage(wsMessage);
            } else if (wsMessage.getCmdType().equals(ImClient.CmdType.SYSTEM_NOTICE.getValue()) && msgType == ImClient.MsgType.ROOM_GIFTS) {
                content = new RongLiveGiftMessage(wsMessage);
            } else {
                content = new RongLiveMessage(wsMessage);
            }

            // Only PUBLIC_CHAT and SYSTEM_NOTICE go to the chat room; other LIVE commands are sent
            // as private messages to rid.
            if (wsMessage.getCmdType().equals(ImClient.CmdType.PUBLIC_CHAT.getValue()) || wsMessage.getCmdType().equals(ImClient.CmdType.SYSTEM_NOTICE.getValue())) {
                conversationType = Conversation.ConversationType.CHATROOM;
            }
        }

        // rid is the target id for both conversation types; pushString may be null, and the toview
        // JSON is passed as the push data.
        RongIMClient.getInstance().sendMessage(conversationType, wsMessage.getRid(), content, pushString, PushNotifier.getInstance().buildToviewJson(wsMessage), new IRongCallback.ISendMessageCallback() {
            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // The casts in both callbacks hold for all four content classes, since each
                // extends RongTextMessage.
                if (persist) {
                    IMMessage wsMessage = ((RongTextMessage) message.getContent()).getMessage();
                    if (wsMessage == null) {
                        return;
                    }
                    wsMessage.setSendStatus(IMMessage.SendStatus.SEND_FAILED.getValue());
                    ImStore.getInstance().updateSendStatus(wsMessage.getMsgId(), wsMessage.getSendStatus());

                    IMConversation conversation = ConversationManager.getInstance().getConversation(wsMessage.getRid(), ImClient.CmdType.fromValue(wsMessage.getCmdType()));
                    // The conversation is updated only while this message is still its newest, so
                    // a late failure of an older message does not overwrite the list's status.
                    if (conversation != null && wsMessage.getMsgId().equals(conversation.getNewMsgId())) {
                        conversation.setSendStatus(wsMessage.getSendStatus().getValue());
                        ImStore.getInstance().saveConversation(conversation, false);
                        ConversationManager.getInstance().addConversation(conversation);
                    }
                    EventBus.getDefault().post(new MessageState(false, wsMessage));
                } else {
                    //非一直连接的，仅仅是直播间动作事件等，不做特殊处理
                    IMMessage wsMessage = ((RongTextMessage) message.getContent()).getMessage();
                    // Non-persisted messages produce an event only when their type is LIVE, and
                    // they touch neither the store nor the conversation list.
                    if (wsMessage == null || !wsMessage.getType().equals("LIVE")) {
                        return;
                    }
                    wsMessage.setSendStatus(IMMessage.SendStatus.SEND_FAILED.getValue());

                    EventBus.getDefault().post(new MessageState(false, wsMessage));
                }
            }

            @Override
            public void onSuccess(Message message) {
                if (persist) {
                    IMMessage wsMessage = ((RongTextMessage) message.getContent()).getMessage();
                    if (wsMessage == null) {
                        return;
                    }
                    // The server's sent time replaces the local time before the message is saved.
                    wsMessage.setTimeMs(message.getSentTime());

                    IMMessage.SendStatus sendStatus = MessageSendStatusHolder.getSendStatus(wsMessage.getMsgId());

                    if (sendStatus == null) {
                        sendStatus = IMMessage.SendStatus.SEND_CUCCESS;
                    }

                    wsMessage.setSendStatus(sendStatus.getValue());

                    // The message is saved here with its success status; on failure only
                    // updateSendStatus is called.
                    ImStore.getInstance().saveMessage(wsMessage);
                    IMConversation conversation = ConversationManager.getInstance().getConversation(wsMessage.getRid(), ImClient.CmdType.fromValue(wsMessage.getCmdType()));
                    if (conversation != null && wsMessage.getMsgId().equals(conversation.getNewMsgId())) { //跟当前最后一条消息相同的进行回调，过老则不回调
                        conversation.setSendStatus(wsMessage.getSendStatus().getValue());
                        conversation.setMsgTime(message.getSentTime());
                        ImStore.getInstance().saveConversation(conversation, true);
                        ConversationManager.getInstance().addConversation(conversation);
                    }
                    EventBus.getDefault().post(new MessageState(true, wsMessage));
                } else {
                    //非一直连接的，仅仅是直播间动作事件等，不做特殊处理
                    IMMessage wsMessage = ((RongTextMessage) message.getContent()).getMessage();
                    if (wsMessage == null || !wsMessage.getType().equals("LIVE")) {
                        return;
                    }
                    wsMessage.setTimeMs(message.getSentTime());

                    IMMessage.SendStatus sendStatus = MessageSendStatusHolder.getSendStatus(wsMessage.getMsgId());

                    if (sendStatus == null) {
                        sendStatus = IMMessage.SendStatus.SEND_CUCCESS;
                    }

                    wsMessage.setSendStatus(sendStatus.getValue());

                    EventBus.getDefault().post(new MessageState(true, wsMessage));
                }
            }

            // Nothing happens when the SDK attaches the message before sending.
            @Override
            public void onAttached(Message message) {

            }
        });

    }


    @Override
    public void addRoomListener(String channelId, final SendCallback callback) {

        // Any join error reaches the callback as UNKNOWN, and the SDK's code appears only in the
        // log; callback may be null.
        RongIMClient.getInstance().joinChatRoom(channelId, -1 , new RongIMClient.OperationCallback() {

            @Override
            public void onSuccess() {
                DebugLogger.getInstance().info(logTag, "create chat success");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                DebugLogger.getInstance().info(logTag, "create chat Error " + errorCode.getMessage());
                if (callback != null) {
                    callback.onError(ConnectCallback.ErrorCode.UNKNOWN);
                }
            }
        });
    }

    @Override
    public void leaveRoom(String channelId) {
        // The result is only logged, so callers get no notice of success or failure.
        RongIMClient.getInstance().quitChatRoom(channelId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                DebugLogger.getInstance().info(logTag, "quit chat success");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                DebugLogger.getInstance().info(logTag, "quit chat Error " + errorCode.getMessage());

            }
        });
    }

    @Override
    public void addUserListener(String token, final ConnectCallback callback) {
        // Errors collapse to UNKNOWN except the token case, which maps to TOKEN_INCORRECT. The
        // returned userId is ignored, and connected is changed by the status listener rather than
        // here.
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {

            @Override
            public void onSuccess(String userId) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(ConnectCallback.ErrorCode.UNKNOWN);
                }
            }


            @Override
            public void onTokenIncorrect() {
                if (callback != null) {
                    callback.onError(ConnectCallback.ErrorCode.TOKEN_INCORRECT);
                }
            }

        });

    }

    @Override
    public void sendReceipt(String rid, long timeStamp, int size){
        // Loads up to size chat-room messages from timeStamp in descending time order and replays
        // each through receiveListener, so they reach messageListener like live arrivals; a failed
        // fetch is silently ignored.
        RongIMClient.getInstance().getChatroomHistoryMessages(rid, timeStamp, size, RongIMClient.TimestampOrder.RC_TIMESTAMP_DESC, new IRongCallback.IChatRoomHistoryMessageCallback() {
            @Override
            public void onSuccess(List<Message> messages, long syncTime) {
                if(messages != null){
                    for(Message item : messages){
                        if(item != null && receiveListener != null){
                            receiveListener.onReceived(item, 0);
                        }
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    @Override
    public boolean isConnected() {
        // Reflects the last status seen by the listener or a disconnect call, not a live query to
        // the SDK.
        return connected;
    }

    @Override
    public void disconnect() {
        // The flag is cleared before logout, so isConnected reports false at once, whatever status
        // callbacks follow.
        connected = false;
        RongIMClient.getInstance().logout();
    }
}
