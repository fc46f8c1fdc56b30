package com.brabevel.duibusiness.business.live.event;

/**
 * Posted when a room manager is added (isAdd true) or removed; uid is that user.
 */
public class RefreshManagerEvent {
    boolean isAdd;
    String uid;

    public RefreshManagerEvent(boolean isAdd, String uid) {
        this.isAdd = isAdd;
        this.uid = uid;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public String getUid() {
        return uid;
    }
}
