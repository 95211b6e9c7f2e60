/*
 * Holds one invite-friend text entry as an id and its content string, with plain accessors and no
 * validation.
 */
package com.jalsavan.commission.entity;

/**
 * 邀请好友文案
 */
public class InviteFriendTxt {

    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
