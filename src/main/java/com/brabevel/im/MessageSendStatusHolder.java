/*
 * Process-wide in-memory map from message id to its latest send status, read and written under the
 * class lock so threads can share it; an unknown id yields null.
 */
package com.brabevel.im;

import com.brabevel.im.msg.IMMessage;

import java.util.HashMap;
import java.util.Map;

//内存中缓存消息的发送状态
public class MessageSendStatusHolder {

    static Map<String, IMMessage.SendStatus> sendStatusMap = new HashMap<>();

    public static IMMessage.SendStatus getSendStatus(String msgId) {
        synchronized (MessageSendStatusHolder.class) {
            return sendStatusMap.get(msgId);
        }
    }

    public static void putSendStatus(String msgId, IMMessage.SendStatus sendStatus) {
        synchronized (MessageSendStatusHolder.class) {
            sendStatusMap.put(msgId, sendStatus);
        }
    }
}
