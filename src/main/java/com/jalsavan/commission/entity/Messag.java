/*
 * Holds one message's title, content and creation time, all as Strings.
 */
package com.jalsavan.commission.entity;

/**
 * 消息
 */
public class Messag {

    private String title;
    private String content;
    /**
     * A String, so no parsing or ordering by time is done here.
     */
    private String createTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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
}
