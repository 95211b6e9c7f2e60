/*
 * Holds one headline item: its text, its creation time as a string and an int message type, with
 * plain getters and setters and no logic.
 */
package com.jalsavan.commission.entity;

/**
 * 头条
 */
public class Headline {

    private String content;
    private String createTime;
    private int messageType; //消息类型

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
}
