/*
 * Holds the state of one bargain on a goods item: the item's id, name, picture and sale price, the
 * bargain amount, how much and how many times it has been cut, the remaining amount and the time
 * left. Each value is set separately, so this class does not recompute surplus from the other
 * amounts or count down remainingTime.
 */
package com.jalsavan.commission.entity;

/**
 * 砍价详情
 */
public class MallGoodsBargainDetail {

    private String goodsId;
    private String goodsName;
    private String goodsPic;
    private double salePrice;
    private double bargainMoney;
    private double alreadyBargainMoney; //已砍金额
    /**
     * Int count with no bounds check; an unset instance reads 0.
     */
    private int alreadyBargainNum; //已砍次数
    /**
     * Stored as given; for example, bargainMoney 100 with alreadyBargainMoney 30 does not make
     * surplus 70 unless the caller sets it.
     */
    private double surplus; //剩余金额
    private long remainingTime; //剩余时间(秒)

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

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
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

    public int getAlreadyBargainNum() {
        return alreadyBargainNum;
    }

    public void setAlreadyBargainNum(int alreadyBargainNum) {
        this.alreadyBargainNum = alreadyBargainNum;
    }

    public double getSurplus() {
        return surplus;
    }

    public void setSurplus(double surplus) {
        this.surplus = surplus;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }
}
