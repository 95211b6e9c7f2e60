/*
 * Holds one invite-friend category: id, name, an image address kept in content, and a chosen flag.
 */
package com.jalsavan.commission.entity;

/**
 * 邀请好友分类
 */
public class InviteFriendClassify {

    private String id;
    private String name;
    private String content; //图片地址
    /**
     * Starts false and changes only through setChoose, so a list can mark one category as picked.
     */
    private boolean choose;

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

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
