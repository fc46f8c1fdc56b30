/*
 * Wraps one IMConversation, which the constructor sets and a package-visible field keeps.
 */
package com.brabevel.im.event;

import com.brabevel.im.msg.IMConversation;

public class ConversationHolder {
    IMConversation conversation;

    public ConversationHolder(IMConversation conversation) {
        this.conversation = conversation;
    }
}
