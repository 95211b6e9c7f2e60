/*
 * Carries one bargain entry for display: a bargain and goods id, name and picture, three money
 * amounts held as doubles, and a remaining time. The class does no arithmetic of its own, so any
 * derived figure, such as an amount still to cut or a countdown, is the caller's job.
 */
package com.jalsavan.commission.entity;

/**
 * 我的砍价
 */
public class MallMyBargainGoods {

    private String bargainId;
    private String goodsId;
    private String goodsName;
    private String goodsPic;
    private double buyPrice;
    /**
     * bargainMoney and alreadyBargainMoney are separate doubles and are not checked against each
     * other or against buyPrice; subtracting them in binary floating point can drift, e.g. 0.3 -
     * 0.1 gives 0.19999999999999998, not 0.2.
     */
    private double bargainMoney;
    private double alreadyBargainMoney;
    /**
     * Defaults to 0 when never set; a caller needing milliseconds must multiply by 1000, so 90
     * becomes 90000.
     */
    private long remainingTime; //剩余时间(秒)

    public String getBargainId() {
        return bargainId;
    }

    public void setBargainId(String bargainId) {
        this.bargainId = bargainId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public double getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(double buyPrice) {
        this.buyPrice = buyPrice;
    }

    public double getBargainMoney() {
        return bargainMoney;
    }

    public void setBargainMoney(double bargainMoney) {
        this.bargainMoney = bargainMoney;
    }

    public double getAlreadyBargainMoney() {
        return alreadyBargainMoney;
    }

    public void setAlreadyBargainMoney(double alreadyBargainMoney) {
        this.alreadyBargainMoney = alreadyBargainMoney;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }
}
