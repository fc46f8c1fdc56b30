package io.rong.imlib.model;

/**
 * Stand-in for the RongCloud IM SDK (see io.rong.imlib.RongServer): one message as the client
 * sees it.
 */
public class Message {

    private final MessageContent content;
    private final long sentTime;

    public Message(MessageContent content, long sentTime) {
        this.content = content;
        this.sentTime = sentTime;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }
}
