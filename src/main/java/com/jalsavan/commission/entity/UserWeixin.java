/*
 * Holds the WeChat side of a user: union id, nickname, photo, and a recommending phone number. All
 * are strings with plain accessors and no checks or conversion.
 */
package com.jalsavan.commission.entity;

/**
 * 微信用户信息
 */
public class UserWeixin {

    private String unionId;
    private String nickName;
    private String photo;
    private String recommendPhone;

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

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

    public String getRecommendPhone() {
        return recommendPhone;
    }

    public void setRecommendPhone(String recommendPhone) {
        this.recommendPhone = recommendPhone;
    }
}
