/*
 * Holds one prospective partner entry: nickname, photo address, message text and a creation time,
 * with plain getters and setters.
 */
package com.jalsavan.commission.entity;

/**
 * 意向合伙人
 */
public class IntentionPartner {

    private String nickName;
    private String photo;
    private String content;
    /**
     * A long, so the time is numeric rather than preformatted text.
     */
    private long createTime;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
