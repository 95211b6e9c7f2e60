/*
 * Describes one invite picture: an id, a name, a background image address and an
 * InviteFriendPicCode that places the QR code on it. It is Serializable, and so are its String
 * fields and the nested InviteFriendPicCode, so default Java serialization writes the whole
 * object.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

/**
 * 邀请好友图片
 */
public class InviteFriendPic implements Serializable {

    private String id;
    private String name;
    private String content; //背景图地址
    private InviteFriendPicCode contentDesc; //二维码位置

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

    public InviteFriendPicCode getContentDesc() {
        return contentDesc;
    }

    public void setContentDesc(InviteFriendPicCode contentDesc) {
        this.contentDesc = contentDesc;
    }
}
