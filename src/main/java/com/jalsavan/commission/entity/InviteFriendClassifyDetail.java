/*
 * Holds one invite-friend category: an id, a name, a description text and a list of
 * InviteFriendPic entries, with plain getters and setters and no checks. Unlike the picture type
 * it holds, it does not implement Serializable.
 */
package com.jalsavan.commission.entity;

import java.util.List;

/**
 * 邀请好友分类详情
 */
public class InviteFriendClassifyDetail {

    private String id;
    private String name;
    private String contentDesc;
    private List<InviteFriendPic> list;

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

    public String getContentDesc() {
        return contentDesc;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public List<InviteFriendPic> getList() {
        return list;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getList.
     */
    public void setList(List<InviteFriendPic> list) {
        this.list = list;
    }
}
