package com.brabevel.duibusiness.business.message.chat;

/**
 * The server's answer to whether a message may be sent to a user (checkMsgRight): allowed, and
 * when not, the tip and its string key.
 */
public class InterceptBean {

    private boolean allow;
    private String reason;
    private String key;

    public boolean isAllow() {
        return allow;
    }

    public void setAllow(boolean allow) {
        this.allow = allow;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
