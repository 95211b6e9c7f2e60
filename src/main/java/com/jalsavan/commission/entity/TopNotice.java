/*
 * Holds one top-of-screen notice: where it shows, its text and the link it points to. All three
 * are plain strings stored as given.
 */
package com.jalsavan.commission.entity;

/**
 * 顶部通知
 */
public class TopNotice {

    private String location; //显示位置
    private String content;
    private String link;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
