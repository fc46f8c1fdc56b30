/*
 * Records an IMMessage with an enabled flag and an int index; getters expose the flag and the
 * message but not the index.
 */
package com.brabevel.im.event;

import com.brabevel.im.msg.IMMessage;

public class MessageState {
    boolean enabled = true;
    int index;
    IMMessage message;

    public MessageState(boolean enabled, int index, IMMessage message) {
        this.enabled = enabled;
        this.index = index;
        this.message = message;
    }

    /**
     * Sets index to 0, and the argument replaces the field default of true for enabled.
     */
    public MessageState(boolean enabled, IMMessage message) {
        this.enabled = enabled;
        this.message = message;
        this.index = 0;
    }

    public boolean getEnabled() {
        return this.enabled;
    }


    public IMMessage getMessage() {
        return this.message;
    }
}
