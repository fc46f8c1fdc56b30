package com.brabevel.duibusiness.business.live.event;

/**
 * Posted when a user card follows (type 1) or unfollows (type 0) a user; the room updates its
 * follow buttons for the anchor or chorister with that id.
 */
public class FollowEvent {
    int type;
    String userId;

    public FollowEvent(int type, String userId) {
        this.type = type;
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }
}
