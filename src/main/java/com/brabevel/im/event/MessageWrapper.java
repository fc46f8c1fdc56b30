/*
 * Holds one IMMessage that is fixed by the constructor, read through getMessage, and has no
 * setter.
 */
package com.brabevel.im.event;

import com.brabevel.im.msg.IMMessage;

public class MessageWrapper {
    protected IMMessage message;

    public MessageWrapper(IMMessage message) {
        this.message = message;
    }


    public IMMessage getMessage() {
        return message;
    }
}
