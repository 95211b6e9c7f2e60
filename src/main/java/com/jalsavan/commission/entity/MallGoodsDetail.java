/*
 * Gathers the data for one goods detail view: identity and description, a goods type code, a list
 * of image strings, attributes, one embedded MallGoodsComment, store name and address, sales
 * volume, isBaoYou and baoYou, purchase limits, partner and intern commissions, and bargain
 * fields. It is Serializable, as is the embedded MallGoodsComment. Lists and the comment object
 * are held by reference, and no field is derived from another.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情
 */
public class MallGoodsDetail implements Serializable {

    private String id;
    private String goodsName;
    private String goodsPic;
    private String goodsDesc;
    /**
     * Unset reads 0, so a new instance is not the type-7 case noted beside the field; the bargain
     * fields below are stored whatever this code is.
     */
    private int goodsType; //7: 砍价商品
    private List<String> resource; //商品图片
    private List<MallGoodsAttr> attribute;
    /**
     * A single MallGoodsComment rather than a list; its total field carries the review count,
     * while the object itself holds one review.
     */
    private MallGoodsComment evaluation;
    private String storeName;
    private String address;
    private int salesVolume; //销量
    /**
     * isBaoYou is an int flag and baoYou a double, stored separately; setting one leaves the other
     * unchanged.
     */
    private int isBaoYou;
    private double baoYou;
    /**
     * minPurchased and maxPurchased are plain ints with no check that min does not exceed max; for
     * example, 5 and 2 are both stored as given.
     */
    private int minPurchased;
    private int maxPurchased;
    /**
     * Two commission amounts kept side by side; neither is derived from a price, and this class
     * has no price field.
     */
    private double partnerCommission;
    private double internCommission;
    /**
     * bargainId, bargainMoney and alreadyBargainMoney are filled by their own setters and are not
     * linked to MallGoodsBargainDetail's fields of the same names, so the two can differ.
     */
    private String bargainId;
    private double bargainMoney;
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

    public String getGoodsPic() {
        return goodsPic;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public List<String> getResource() {
        return resource;
    }

    public void setResource(List<String> resource) {
        this.resource = resource;
    }

    public List<MallGoodsAttr> getAttribute() {
        return attribute;
    }

    public void setAttribute(List<MallGoodsAttr> attribute) {
        this.attribute = attribute;
    }

    public MallGoodsComment getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(MallGoodsComment evaluation) {
        this.evaluation = evaluation;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(int salesVolume) {
        this.salesVolume = salesVolume;
    }

    public int getIsBaoYou() {
        return isBaoYou;
    }

    public void setIsBaoYou(int isBaoYou) {
        this.isBaoYou = isBaoYou;
    }

    public double getBaoYou() {
        return baoYou;
    }

    public void setBaoYou(double baoYou) {
        this.baoYou = baoYou;
    }

    public int getMinPurchased() {
        return minPurchased;
    }

    public void setMinPurchased(int minPurchased) {
        this.minPurchased = minPurchased;
    }

    public int getMaxPurchased() {
        return maxPurchased;
    }

    public void setMaxPurchased(int maxPurchased) {
        this.maxPurchased = maxPurchased;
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

    public String getBargainId() {
        return bargainId;
    }

    public void setBargainId(String bargainId) {
        this.bargainId = bargainId;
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
}
