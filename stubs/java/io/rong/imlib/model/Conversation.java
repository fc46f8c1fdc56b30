package io.rong.imlib.model;

/**
 * Stand-in for the RongCloud IM SDK (see io.rong.imlib.RongServer).
 */
public class Conversation {
    public enum ConversationType {
        PRIVATE, CHATROOM
    }
}
