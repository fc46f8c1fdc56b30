package com.brabevel.im;

import com.brabevel.im.event.ConversationHolder;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.im.relation.RelationCacheManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The logged-in user's conversations, kept in memory (loaded from ImStore on reload) and keyed by
 * rid and cmd type; every change is posted as a ConversationHolder.
 */
public class ConversationManager {

    private static ConversationManager instance = new ConversationManager();

    private final LinkedHashMap<String, IMConversation> conversations = new LinkedHashMap<>();

    public static ConversationManager getInstance() {
        return instance;
    }

    private static String key(String rid, ImClient.CmdType cmdType) {
        return rid + "+" + cmdType;
    }

    public synchronized void reload() {
        conversations.clear();
        for (IMConversation c : ImStore.getInstance().getConversations(ImClient.CmdType.values())) {
            conversations.put(key(c.getRid(), c.getCmdType()), c);
        }
    }

    public synchronized void clear() {
        conversations.clear();
    }

    public synchronized IMConversation getConversation(String rid, ImClient.CmdType cmdType) {
        return conversations.get(key(rid, cmdType));
    }

    public void addConversation(IMConversation conversation) {
        synchronized (this) {
            conversations.put(key(conversation.getRid(), conversation.getCmdType()), conversation);
        }
        EventBus.getDefault().post(new ConversationHolder(conversation));
    }

    public void updateConversation(IMConversation conversation) {
        addConversation(conversation);
    }

    public synchronized void removeConversation(String rid, ImClient.CmdType cmdType) {
        conversations.remove(key(rid, cmdType));
    }

    /**
     * Conversations of the given types (all when none given), pinned ones first, then newest first.
     */
    public synchronized ArrayList<IMConversation> getConversations(ImClient.CmdType... cmdTypes) {
        List<ImClient.CmdType> types = Arrays.asList(cmdTypes);
        ArrayList<IMConversation> list = new ArrayList<>();
        for (IMConversation c : conversations.values()) {
            if (types.isEmpty() || types.contains(c.getCmdType())) {
                list.add(c);
            }
        }
        list.sort((a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getMsgTime(), a.getMsgTime()));
        return list;
    }

    /**
     * Chat conversations with users who are not friends.
     */
    public ArrayList<IMConversation> getStrangerConversations() {
        ArrayList<IMConversation> list = new ArrayList<>();
        for (IMConversation c : getConversations(ImClient.CmdType.CHAT)) {
            if (!c.isFriend()) {
                list.add(c);
            }
        }
        return list;
    }

    public int getUnReadNum(String rid, ImClient.CmdType cmdType) {
        IMConversation c = getConversation(rid, cmdType);
        return c == null ? 0 : c.getUnReadNum();
    }

    /**
     * Sum of unread counts; ignoreOfficial leaves out official announcements, ignoreNoNotification
     * the conversations whose notification is turned off.
     */
    public int getUnReadCount(boolean ignoreOfficial, boolean ignoreNoNotification, ImClient.CmdType... cmdTypes) {
        int count = 0;
        for (IMConversation c : getConversations(cmdTypes)) {
            if (ignoreOfficial && c.getCmdType() == ImClient.CmdType.OFFICIAL_ANNOUNCEMENT) {
                continue;
            }
            if (ignoreNoNotification && !c.isNotification()) {
                continue;
            }
            count += c.getUnReadNum();
        }
        return count;
    }

    /**
     * Whether the peer counts as a friend for the conversation's friend flag.
     */
    public boolean isBlocked(String rid) {
        return RelationCacheManager.getInstance().isMuted(rid);
    }
}
