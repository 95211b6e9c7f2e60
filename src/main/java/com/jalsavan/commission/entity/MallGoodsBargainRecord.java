/*
 * Records one bargain cut: the helper's nickname and photo, a content text and the amount cut. It
 * holds no goods or bargain id of its own, and it is not Serializable.
 */
package com.jalsavan.commission.entity;

/**
 * 砍价记录
 */
public class MallGoodsBargainRecord {

    private String nickName;
    private String photo;
    private String bargainContent;
    private double bargainMoney;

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

    public String getBargainContent() {
        return bargainContent;
    }

    public void setBargainContent(String bargainContent) {
        this.bargainContent = bargainContent;
    }

    public double getBargainMoney() {
        return bargainMoney;
    }

    public void setBargainMoney(double bargainMoney) {
        this.bargainMoney = bargainMoney;
    }
}
