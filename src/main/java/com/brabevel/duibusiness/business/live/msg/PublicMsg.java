/*
 * Wraps one IMMessage and offers a type code for it. getType maps the message's type string to an
 * ImClient.MsgType and checks it against a series of known types, but every branch is empty, so it
 * returns 0 for any message and also when none is set.
 */
package com.brabevel.duibusiness.business.live.msg;

import com.brabevel.im.ImClient;
import com.brabevel.im.msg.IMMessage;

public class PublicMsg {
    /**
     * Null until setMessage is called.
     */
    IMMessage message;

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }

    public int getType() {
        if (message != null) {
            ImClient.MsgType type = ImClient.MsgType.fromValue(message.getMsgType());
            if (type == ImClient.MsgType.TXT) {

            } else if (type == ImClient.MsgType.ROOM_NOTICE) {

            } else if (type == ImClient.MsgType.ROOM_NEXT_SONG) {

            } else if (type == ImClient.MsgType.END_MAI) {

            } else if (type == ImClient.MsgType.ROOM_SETING) {

            } else if (type == ImClient.MsgType.ORDER_MAI) {

            } else if (type == ImClient.MsgType.START_MAI) {

            } else if (type == ImClient.MsgType.ROOM_SHARE_FEEDBACK) {

            } else if (type == ImClient.MsgType.RELATION_NEW_FANS) {

            } else if (type == ImClient.MsgType.ENTRY_ROOM) {

            } else if (type == ImClient.MsgType.ROOM_GIFTS) {

            } else if (type == ImClient.MsgType.ROOM_SET_PERMISSIONS) {

            }
        }
        return 0;
    }
}
