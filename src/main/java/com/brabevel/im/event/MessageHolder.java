/*
 * Holds one IMMessage behind a getter and setter; the field stays null until setMessage is called.
 */
package com.brabevel.im.event;

import com.brabevel.im.msg.IMMessage;

public class MessageHolder {
    protected IMMessage message;

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }
}
