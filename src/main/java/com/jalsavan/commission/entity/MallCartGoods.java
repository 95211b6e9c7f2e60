/*
 * Represents one shopping-cart line: the cart record id, the goods and sku it refers to, display
 * fields, a goods type code, the chosen quantity, three prices, purchase limits, stock, an
 * attribute list and a selection flag. It is a Serializable bean with no logic. The quantity is
 * not clamped to minPurchased, maxPurchased or stock here, and no price is picked from the three.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车商品
 */
public class MallCartGoods implements Serializable {

    private String id; //购物车记录ID
    private String goodsId;
    private String skuId; //规格ID
    private String goodsName;
    private String goodsPic;
    private String goodsDesc;
    private String goodsAttrs; //规格
    private int goodsType; //7: 砍价商品
    /**
     * Quantity is stored as given; for example, with minPurchased 1, maxPurchased 5 and stock 3,
     * setGoodsNum(10) still stores 10.
     */
    private int goodsNum;
    /**
     * salePrice, memberPrice and activePrice are kept side by side as separate doubles; an unset
     * one reads 0.0, which cannot be told apart here from a real zero price.
     */
    private double salePrice; //售价
    private double memberPrice; //会员价
    private double activePrice; //活动价
    private int minPurchased;
    private int maxPurchased;
    private int stock; //库存
    /**
     * Stored by reference as passed to setAttribute; an unset list is null rather than empty.
     */
    private List<MallGoodsAttr> attribute;
    /**
     * Selection flag read through isChoose, the boolean getter form; it starts false on a new
     * instance.
     */
    private boolean choose;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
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

    public String getGoodsAttrs() {
        return goodsAttrs;
    }

    public void setGoodsAttrs(String goodsAttrs) {
        this.goodsAttrs = goodsAttrs;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public double getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(double memberPrice) {
        this.memberPrice = memberPrice;
    }

    public double getActivePrice() {
        return activePrice;
    }

    public void setActivePrice(double activePrice) {
        this.activePrice = activePrice;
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

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public List<MallGoodsAttr> getAttribute() {
        return attribute;
    }

    public void setAttribute(List<MallGoodsAttr> attribute) {
        this.attribute = attribute;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
