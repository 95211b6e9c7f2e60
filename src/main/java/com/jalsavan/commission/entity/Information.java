/*
 * Holds one news item: id, title, picture, content, link, a form code, browse and share counts,
 * and start, end and current times kept as strings. It has no logic; every field is read and
 * written through a plain getter and setter.
 */
package com.jalsavan.commission.entity;

/**
 * 资讯
 */
public class Information {

    private String id;
    private String title;
    private String picture;
    private String content;
    private String link;
    /**
     * Only code 2 is named here; for other values this class does not say whether content or link
     * carries the item.
     */
    private int form; //2: content为页面内容
    /**
     * The counts are ints set from outside; the class never increments them.
     */
    private int browseTimes; //浏览次数
    private int shareTimes; //分享次数
    /**
     * The three times are Strings, so comparing them, for example checking that currentTime lies
     * between startTime and endTime, needs parsing or a format in which text order matches time
     * order.
     */
    private String startTime;
    private String endTime;
    private String currentTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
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

    public int getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form = form;
    }

    public int getBrowseTimes() {
        return browseTimes;
    }

    public void setBrowseTimes(int browseTimes) {
        this.browseTimes = browseTimes;
    }

    public int getShareTimes() {
        return shareTimes;
    }

    public void setShareTimes(int shareTimes) {
        this.shareTimes = shareTimes;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }
}
