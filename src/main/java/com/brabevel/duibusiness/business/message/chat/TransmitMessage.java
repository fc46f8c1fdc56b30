/*
 * Holds one IMMessage, which is set at construction and replaceable through the setter.
 */
package com.brabevel.duibusiness.business.message.chat;

import com.brabevel.im.msg.IMMessage;

public class TransmitMessage {

    IMMessage message;

    public IMMessage getMessage() {
        return message;
    }

    public TransmitMessage(IMMessage imMessage) {
        message = imMessage;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }
}
