/*
 * Holds one goods record as plain mutable fields, each with a getter and setter and no other
 * logic: names and a description, two picture strings, several price figures, two commission
 * figures and bargain-related values. Nothing is computed or checked, so any relation between the
 * prices is kept, if at all, by whoever fills the object.
 */
package com.jalsavan.commission.entity;

public class MallGoods {

    private String id;
    private String goodsDesc;
    private String goodsName;
    private String goodsPic;

    /**
     * Numeric fields left unset read as 0.0, or 0 for goodsType, so a zero price cannot be told
     * apart from a price that was never supplied.
     */
    private double originalPrice;
    private double memberPrice;
    private int goodsType;
    /**
     * pic is stored and returned separately from goodsPic, so setting one leaves the other
     * unchanged.
     */
    private String pic;
    private double partnerCommission;
    private double internCommission;
    private double salePrice;
    private double activePrice;// 智能成交价
    /**
     * bargainId stays null until set, unlike the numeric bargain fields beside it, which default
     * to 0.0.
     */
    private String bargainId;// 智能成交id
    private double bargainMoney;// 智能成交的已完成的
    /**
     * alreadyBargainMoney and bargainMoney are independent values: no code here derives one from
     * the other or checks that one does not exceed the other.
     */
    private double alreadyBargainMoney;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public double getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(double memberPrice) {
        this.memberPrice = memberPrice;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public double getPartnerCommission() {
        return partnerCommission;
    }

    public void setPartnerCommission(double partnerCommission) {
        this.partnerCommission = partnerCommission;
    }

    public double getInternCommission() {
        return internCommission;
    }

    public void setInternCommission(double internCommission) {
        this.internCommission = internCommission;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public double getActivePrice() {
        return activePrice;
    }

    public void setActivePrice(double activePrice) {
        this.activePrice = activePrice;
    }

    public double getAlreadyBargainMoney() {
        return alreadyBargainMoney;
    }

    public void setAlreadyBargainMoney(double alreadyBargainMoney) {
        this.alreadyBargainMoney = alreadyBargainMoney;
    }

    public double getBargainMoney() {
        return bargainMoney;
    }

    public void setBargainMoney(double bargainMoney) {
        this.bargainMoney = bargainMoney;
    }

    public String getBargainId() {
        return bargainId;
    }

    public void setBargainId(String bargainId) {
        this.bargainId = bargainId;
    }
}
