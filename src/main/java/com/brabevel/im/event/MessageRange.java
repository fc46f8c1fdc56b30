/*
 * Pairs an IMMessage with start and end positions, stored as given with no check on their order.
 */
package com.brabevel.im.event;

import com.brabevel.im.msg.IMMessage;

public class MessageRange {
    IMMessage message;
    int startPos;
    int endPos;

    public MessageRange(IMMessage message, int startPos, int endPos) {
        this.message = message;
        this.startPos = startPos;
        this.endPos = endPos;
    }
}
