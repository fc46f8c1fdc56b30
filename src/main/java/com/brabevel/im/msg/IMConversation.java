/*
 * Models one conversation entry. It holds the peer id, unread count, latest message and its id,
 * the peer user, message and command types, two timestamps, top and notification flags, send and
 * receive status, and a draft. relation is a two-bit mask: 1 marks a friend, 2 temporary, and 0 a
 * stranger. Status setters take int codes and map them through the IMMessage enums. toUserString
 * and toContentString give JSON for the user and the latest content, or null when absent.
 */
package com.brabevel.im.msg;

import com.brabevel.im.ImClient;
import com.brabevel.net.business.user.impls.UserModel;

/**
 * 会话
 */
public class IMConversation {

    String rid;
    int unReadNum = 0;
    String newMsgId="";
    IMContent newMsg;
    UserModel userModel;
    ImClient.MsgType msgType;
    int relation = 0;

    public ImClient.CmdType getCmdType() {
        return cmdType;
    }

    public void setCmdType(ImClient.CmdType cmdType) {
        this.cmdType = cmdType;
    }

    ImClient.CmdType cmdType;
    long changeTime;
    long msgTime;
    boolean isTop = false;
    boolean isNotification = true;
    IMMessage.SendStatus sendStatus;
    IMMessage.ReceiveStatus receiveStatus;
    String draft;

    public IMConversation() {
    }

    public String getNewMsgId() {
        return newMsgId;
    }

    public void setNewMsgId(String newMsgId) {
        this.newMsgId = newMsgId;
    }

    public IMMessage.ReceiveStatus getReceiveStatus() {
        return receiveStatus;
    }

    /**
     * Unknown codes fall back to UN_READ via ReceiveStatus.setValue, e.g. 7 becomes UN_READ.
     */
    public void setReceiveStatus(int receiveStatus) {
        this.receiveStatus = IMMessage.ReceiveStatus.setValue(receiveStatus);
    }

    public IMMessage.SendStatus getSendStatus() {
        return sendStatus;
    }

    /**
     * Unknown codes fall back to SEND_ING, e.g. 0 becomes SEND_ING.
     */
    public void setSendStatus(int sendStatus) {
        this.sendStatus = IMMessage.SendStatus.setValue(sendStatus);
    }

    public ImClient.MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(ImClient.MsgType msgType) {
        this.msgType = msgType;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public IMContent getNewMsg() {
        return newMsg;
    }

    public void setNewMsg(IMContent newMsg) {
        this.newMsg = newMsg;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public long getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }

    /**
     * True only when no bit is set; relation 2 (temporary only) is not a stranger.
     */
    public boolean isStranger() { // 0 陌生人
        return relation == 0;
    }
    /**
     * Tests bit 1 alone, so relations 1 and 3 are both friends.
     */
    public boolean isFriend() {
        return (relation & 1) == 1;
    }

    public boolean isTemporary() {
        return (relation & 2) == 2;
    }

    /**
     * True ORs in 2; false keeps only bit 1, so 3 becomes 1 and 2 becomes 0.
     */
    public void setTemporary(boolean isTemporary) {
        this.relation = isTemporary ? (this.relation | 2) : (this.relation & 1);
    }

    /**
     * True ORs in 1; false keeps only bit 2, so 3 becomes 2 and 1 becomes 0.
     */
    public void setFriend(boolean isFriend) {
        this.relation = isFriend ? (this.relation | 1) : (this.relation & 2);
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public synchronized void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isNotification() {
        return isNotification;
    }

    public void setNotification(boolean notification) {
        isNotification = notification;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String toUserString() {
        if (userModel != null) {
            return JsonUtils.jsonUser(userModel).toString();
        }
        return null;
    }

    /**
     * Uses the full, non-simple form; for audio content that is the whole Gson output, including
     * localFile.
     */
    public String toContentString() {
        if (newMsg == null) {
            return null;
        }
        return newMsg.jsonForm(false);
    }
}
