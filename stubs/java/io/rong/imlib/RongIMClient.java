/*
 * Client half of an in-process chat service. connect resolves the token to a user through
 * RongServer, marks this client online and replays that user's waiting messages to the receive
 * listener. sendMessage stores each message through RongServer and hands it straight to the
 * receivers that are online. A chat room must be joined before posting to it. Content classes must
 * be registered by tag before they can be sent or decoded, and messages that cannot be decoded are
 * dropped without notice. All listeners and settings are static, shared by the single instance.
 */
package io.rong.imlib;

import android.content.Context;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the RongCloud IM SDK client: connects one user at a time to the in-process service
 * (RongServer, which also tells how tokens are checked), sends, receives and joins chat rooms.
 * Callbacks run on the calling thread.
 */
public class RongIMClient {

    /**
     * Only three codes exist in this stub; the SDK defines many more.
     */
    public enum ErrorCode {
        RC_NET_UNAVAILABLE(30002, "not connected"), NOT_IN_CHATROOM(23406, "not in chat room"),
        RC_MSG_CONTENT_UNKNOWN(34001, "message type not registered");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public enum TimestampOrder {
        RC_TIMESTAMP_DESC, RC_TIMESTAMP_ASC
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "network unavailable"), CONNECTED(0, "connected"), CONNECTING(1, "connecting"),
            DISCONNECTED(2, "disconnected"), KICKED_OFFLINE_BY_OTHER_CLIENT(3, "kicked by another client"),
            TOKEN_INCORRECT(4, "token incorrect"), SERVER_INVALID(5, "server invalid"),
            CONN_USER_BLOCKED(6, "user blocked");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    private static final RongIMClient instance = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener statusListener;
    private static String appKey;
    private static String naviServer;
    private static String fileServer;
    private static String statisticDomain;

    private String userId;

    public static RongIMClient getInstance() {
        return instance;
    }

    /**
     * The context is ignored in this stub, while the SDK uses it to start its connection.
     */
    public static void init(Context context, String key) {
        appKey = key;
    }

    /**
     * This stub only stores these addresses and nothing reads them, while the SDK connects through
     * them.
     */
    public static void setServerInfo(String navi, String file) {
        naviServer = navi;
        fileServer = file;
    }

    public static void setStatisticDomain(String domain) {
        statisticDomain = domain;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
        }
        synchronized (messageTypes) {
            messageTypes.put(tag.value(), type);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Connects as the user the token was issued for; another connected user is logged out first,
     * while the same user stays connected and keeps the chat rooms joined (the SDK rejoins them).
     */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        String user = RongServer.userOf(token);
        if (appKey == null || user == null) {
            status(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return instance;
        }
        if (instance.userId != null && !instance.userId.equals(user)) {
            instance.logout();
        }
        status(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        instance.userId = user;
        List<RongServer.Stored> pending = RongServer.connect(user, instance);
        status(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) {
            callback.onSuccess(user);
        }
        instance.deliver(pending);
        return instance;
    }

    private static void status(ConnectionStatusListener.ConnectionStatus status) {
        if (statusListener != null) {
            statusListener.onChanged(status);
        }
    }

    public void logout() {
        String user = userId;
        if (user != null) {
            userId = null;
            RongServer.disconnect(user, this);
            status(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    public void switchAppKey(String key) {
        logout();
        appKey = key;
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, IRongCallback.ISendMessageCallback callback) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        Message message = new Message(content, RongServer.now());
        callback.onAttached(message);
        if (userId == null) {
            callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        if (tag == null || messageTypes.get(tag.value()) == null) {
            callback.onError(message, ErrorCode.RC_MSG_CONTENT_UNKNOWN);
            return;
        }
        RongServer.Stored stored = new RongServer.Stored(userId, targetId, tag.value(), content.encode(), message.getSentTime());
        List<RongIMClient> receivers = new ArrayList<>();
        if (type == Conversation.ConversationType.CHATROOM) {
            if (!RongServer.isMember(targetId, this)) {
                callback.onError(message, ErrorCode.NOT_IN_CHATROOM);
                return;
            }
            receivers.addAll(RongServer.sendToRoom(stored, this));
        } else {
            RongIMClient receiver = RongServer.sendPrivate(stored);
            if (receiver != null) {
                receivers.add(receiver);
            }
        }
        callback.onSuccess(message);
        for (RongIMClient receiver : receivers) {
            List<RongServer.Stored> one = new ArrayList<>();
            one.add(stored);
            receiver.deliver(one);
        }
    }

    /**
     * Joins the chat room; a positive count also delivers that many of its latest messages.
     */
    public void joinChatRoom(String roomId, int count, OperationCallback callback) {
        if (userId == null) {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        RongServer.joinRoom(roomId, this);
        callback.onSuccess();
        if (count > 0) {
            deliver(RongServer.roomHistory(roomId, 0, count, false));
        }
    }

    public void quitChatRoom(String roomId, OperationCallback callback) {
        RongServer.quitRoom(roomId, this);
        callback.onSuccess();
    }

    public void getChatroomHistoryMessages(String roomId, long recordTime, int count, TimestampOrder order,
                                           IRongCallback.IChatRoomHistoryMessageCallback callback) {
        if (userId == null) {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        List<Message> messages = new ArrayList<>();
        for (RongServer.Stored s : RongServer.roomHistory(roomId, recordTime, count, order == TimestampOrder.RC_TIMESTAMP_DESC)) {
            Message m = decode(s);
            if (m != null) {
                messages.add(m);
            }
        }
        callback.onSuccess(messages, messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getSentTime());
    }

    /**
     * Hands stored messages to the receive listener, decoded by the registered content classes;
     * left counts the messages still to come.
     */
    void deliver(List<RongServer.Stored> messages) {
        for (int i = 0; i < messages.size(); i++) {
            Message m = decode(messages.get(i));
            if (m != null && receiveListener != null) {
                receiveListener.onReceived(m, messages.size() - 1 - i);
            }
        }
    }

    private static Message decode(RongServer.Stored stored) {
        Class<? extends MessageContent> type;
        synchronized (messageTypes) {
            type = messageTypes.get(stored.tag);
        }
        if (type == null) {
            return null;
        }
        try {
            return new Message(type.getConstructor(byte[].class).newInstance((Object) stored.data), stored.time);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
