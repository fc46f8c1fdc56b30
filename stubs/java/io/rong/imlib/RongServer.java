package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import stubs.server.UserApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the RongCloud IM service (io.rong.imlib, io.rong.push, io.rong.common are the
 * client side of it; Maven Central does not serve the SDK). It runs in this process and does the
 * service's work for the users connected to it: it routes and stores messages, keeps each user's
 * conversations with the count of messages not yet delivered (unread), which are delivered when
 * that user connects, and keeps every chat room's history; backends post into rooms with
 * publishToRoom.
 *
 * Who a user is: the stand-in backend (stubs.server) hands the app, through
 * user_getConnectionInfo, the login token it issued at login as the IM token; connect accepts a
 * token only while that backend knows it (UserApi.byToken, a registry shared in this process) and
 * connects as that token's user, so the two always agree.
 */
public final class RongServer {

    /**
     * One stored message: its wire tag (the @MessageTag value) and the encoded body.
     */
    static final class Stored {
        final String from;
        final String to;
        final String tag;
        final byte[] data;
        final long time;

        Stored(String from, String to, String tag, byte[] data, long time) {
            this.from = from;
            this.to = to;
            this.tag = tag;
            this.data = data;
            this.time = time;
        }
    }

    static final class Conv {
        final List<Stored> messages = new ArrayList<>();
        int unread;
    }

    /** user id -> (conversation key -> conversation) */
    private static final Map<String, Map<String, Conv>> conversations = new HashMap<>();
    private static final Map<String, List<Stored>> roomHistory = new HashMap<>();
    private static final Map<String, List<RongIMClient>> roomMembers = new HashMap<>();
    private static final Map<String, RongIMClient> online = new HashMap<>();
    private static long lastTime;

    private RongServer() {
    }

    static String userOf(String token) {
        UserApi.User user = UserApi.byToken(token);
        return user == null ? null : user.uid;
    }

    /**
     * Strictly increasing send times, so history order is the send order.
     */
    static synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static Conv conv(String owner, Conversation.ConversationType type, String target) {
        Map<String, Conv> map = conversations.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(owner, map);
        }
        String key = type + ":" + target;
        Conv c = map.get(key);
        if (c == null) {
            c = new Conv();
            map.put(key, c);
        }
        return c;
    }

    /**
     * Marks the user online and returns the messages waiting for them, oldest first; their
     * conversations have no unread messages afterwards.
     */
    static synchronized List<Stored> connect(String userId, RongIMClient client) {
        online.put(userId, client);
        List<Stored> pending = new ArrayList<>();
        Map<String, Conv> map = conversations.get(userId);
        if (map != null) {
            for (Conv c : map.values()) {
                pending.addAll(c.messages.subList(c.messages.size() - c.unread, c.messages.size()));
                c.unread = 0;
            }
        }
        pending.sort((a, b) -> Long.compare(a.time, b.time));
        return pending;
    }

    static synchronized void disconnect(String userId, RongIMClient client) {
        online.remove(userId, client);
        for (List<RongIMClient> members : roomMembers.values()) {
            members.remove(client);
        }
    }

    /**
     * Stores a private message in both users' conversations and returns the recipient's client
     * when the recipient is online (then it is delivered at once and not counted as unread).
     */
    static synchronized RongIMClient sendPrivate(Stored msg) {
        conv(msg.from, Conversation.ConversationType.PRIVATE, msg.to).messages.add(msg);
        Conv to = conv(msg.to, Conversation.ConversationType.PRIVATE, msg.from);
        to.messages.add(msg);
        RongIMClient client = online.get(msg.to);
        if (client == null) {
            to.unread++;
        }
        return client;
    }

    static synchronized void joinRoom(String roomId, RongIMClient client) {
        List<RongIMClient> members = roomMembers.get(roomId);
        if (members == null) {
            members = new ArrayList<>();
            roomMembers.put(roomId, members);
        }
        if (!members.contains(client)) {
            members.add(client);
        }
    }

    static synchronized void quitRoom(String roomId, RongIMClient client) {
        List<RongIMClient> members = roomMembers.get(roomId);
        if (members != null) {
            members.remove(client);
        }
    }

    static synchronized boolean isMember(String roomId, RongIMClient client) {
        List<RongIMClient> members = roomMembers.get(roomId);
        return members != null && members.contains(client);
    }

    /**
     * Adds the message to the room's history and returns the other members to deliver it to.
     */
    static synchronized List<RongIMClient> sendToRoom(Stored msg, RongIMClient sender) {
        List<Stored> history = roomHistory.get(msg.to);
        if (history == null) {
            history = new ArrayList<>();
            roomHistory.put(msg.to, history);
        }
        history.add(msg);
        List<RongIMClient> others = new ArrayList<>();
        List<RongIMClient> members = roomMembers.get(msg.to);
        if (members != null) {
            others.addAll(members);
        }
        others.remove(sender);
        return others;
    }

    /**
     * Server API for the stand-in backends: posts a message into a chat room as the given user (a
     * room notice, or another device's chat), stored in the history and delivered to the members.
     */
    public static void publishToRoom(String fromUserId, String roomId, MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        Stored msg = new Stored(fromUserId, roomId, tag.value(), content.encode(), now());
        for (RongIMClient member : sendToRoom(msg, null)) {
            member.deliver(java.util.Collections.singletonList(msg));
        }
    }

    /**
     * Server API for the stand-in backends: a private message from the given sender (a system
     * notice) in the wire form of a registered message type (its tag and encoded body), stored and
     * delivered as a user's message is.
     */
    public static void publishPrivate(String fromUserId, String toUserId, String tag, byte[] data) {
        Stored msg = new Stored(fromUserId, toUserId, tag, data, now());
        RongIMClient client = sendPrivate(msg);
        if (client != null) {
            client.deliver(java.util.Collections.singletonList(msg));
        }
    }

    /**
     * Up to count messages of the room sent before the time (0: from the newest), newest first
     * when descending, else oldest first.
     */
    static synchronized List<Stored> roomHistory(String roomId, long before, int count, boolean descending) {
        List<Stored> result = new ArrayList<>();
        List<Stored> history = roomHistory.get(roomId);
        if (history != null) {
            for (int i = history.size() - 1; i >= 0 && result.size() < count; i--) {
                if (before <= 0 || history.get(i).time < before) {
                    result.add(history.get(i));
                }
            }
        }
        if (!descending) {
            java.util.Collections.reverse(result);
        }
        return result;
    }
}
