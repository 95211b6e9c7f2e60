/*
 * Describes one invite-friend video entry: id, name, content, a picture URL and a duration, all
 * kept as strings with plain accessors. It implements Serializable without a declared
 * serialVersionUID, so Java derives one from the class shape, and changing the fields changes it.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

/**
 * 邀请好友视频
 */
public class InviteFriendVideo implements Serializable {

    private String id;
    private String name;
    private String content;
    private String pictureUrl;
    private String videoTime; //视频时长

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }
}
