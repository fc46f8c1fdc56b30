/*
 * Holds a push's fields; unlike the RongCloud SDK's Parcelable class, which has getters such as
 * getTargetId and getSenderId, this Serializable stub has only setters for most fields.
 */
package io.rong.push.notification;

import io.rong.push.RongPushClient;

import java.io.Serializable;

/**
 * Stand-in for the RongCloud push SDK (see io.rong.imlib.RongServer): what a notification shows
 * and carries.
 */
public class PushNotificationMessage implements Serializable {

    private RongPushClient.ConversationType conversationType;
    private String objectName;
    private String pushContent;
    private String pushTitle;
    private String pushData;
    private String pushId;
    private String targetId;
    private String targetUserName;
    private long receivedTime;
    private String senderId;
    private String senderName;
    private String pushFlag;

    public void setConversationType(RongPushClient.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushData() {
        return pushData;
    }

    public void setPushData(String pushData) {
        this.pushData = pushData;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setPushFlag(String pushFlag) {
        this.pushFlag = pushFlag;
    }
}
