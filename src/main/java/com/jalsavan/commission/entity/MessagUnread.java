/*
 * Wraps a single int messageType, which is 0 until set.
 */
package com.jalsavan.commission.entity;

/**
 * 未读消息
 */
public class MessagUnread {

    private int messageType;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
}
