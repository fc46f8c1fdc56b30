package com.brabevel.duibusiness.business.message;

/**
 * EventBus event posted when an inbox has been read: the message hub recounts its unread badges.
 * type: 1 comments, 2 gifts, 3 chats and notices.
 */
public class UnReadUpdate {

    public final int type;

    public UnReadUpdate(int type) {
        this.type = type;
    }
}
