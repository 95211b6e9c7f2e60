/*
 * Represents one picked media item, an image, a video or an add-button placeholder, with its path,
 * thumbnail, modification time, video length and a selection flag. It is Serializable so a list of
 * items can be passed as a whole. Comparable orders items by date so that sorting puts the newest
 * first.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

/**
 * 问题求助_媒体资源(图片,视频)
 */
public class QuestionHelpMedia implements Serializable, Comparable<QuestionHelpMedia> {

    /**
     * Int default 0, so an item made with the no-argument constructor reads as an image until
     * setType is called.
     */
    private int type; //-1添加按钮, 0图片, 1视频
    private String path;
    private String thumbPath; //缩略图
    private long date; //修改时间(秒)
    /**
     * Not set by the five-argument constructor, so it stays 0 unless setDuration is called.
     */
    private long duration; //视频时长(毫秒)
    private boolean choosed;

    /**
     * Leaves every field at its default: type 0, null paths, date and duration 0, and choosed
     * false.
     */
    public QuestionHelpMedia() {
    }

    /**
     * Sets everything except duration, which keeps its default of 0.
     */
    public QuestionHelpMedia(int type, String path, String thumbPath, long date, boolean choosed) {
        this.type = type;
        this.path = path;
        this.thumbPath = thumbPath;
        this.date = date;
        this.choosed = choosed;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    /**
     * 按修改时间排序, 最新的在前
     */
    @Override
    public int compareTo(QuestionHelpMedia o) {
        // The arguments are swapped to reverse the order: with a.date 100 and b.date 200,
        // a.compareTo(b) is Long.compare(200, 100), which returns 1, so a sorts after b; equal
        // dates return 0, and Long.compare cannot overflow as subtraction could.
        return Long.compare(o.date, date);
    }

    @Override
    public String toString() {
        // Lists only type, path and date; thumbPath, duration and choosed are left out.
        return "QuestionHelpMedia{type=" + type + ", path='" + path + "', date=" + date + "}";
    }
}
