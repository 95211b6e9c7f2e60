/*
 * Carries one attribute combination of a goods item as plain fields with accessors: its attribute
 * string, stock counts, price figures, default flag, SKU id and selection state. It implements
 * Serializable so an instance can be written by Java serialization. With no serialVersionUID
 * declared, the stream identity is derived from the class shape, so adding or removing fields
 * makes earlier serialized forms unreadable.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

public class MallGoodsAttr implements Serializable {

    private String goodsAttrs;// 0，1，2，3，4
    /**
     * stock is an int while totalStock is a double, so code that compares them widens stock to
     * double.
     */
    private int stock;//库存数量
    private double originalPrice;//原价
    private double memberPrice;//会员价
    private double salePrice;//销售价
    private double activePrice;//智能成交价
    /**
     * isDefault is a plain int, and its setter accepts any value.
     */
    private int isDefault;//默认选中
    private String skuId;// 从sdk返回的skuId
    private double totalStock; //总库存
    /**
     * The explicit false matches the Java default. The accessors isChoose() and setChoose() make
     * the bean property name choose rather than isChoose.
     */
    private boolean isChoose = false;
    private String attr;

    public String getGoodsAttrs() {
        return goodsAttrs;
    }

    public void setGoodsAttrs(String goodsAttrs) {
        this.goodsAttrs = goodsAttrs;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public double getTotalStock() {
        return totalStock;
    }

    public void setTotalStock(double totalStock) {
        this.totalStock = totalStock;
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

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public double getActivePrice() {
        return activePrice;
    }

    public void setActivePrice(double activePrice) {
        this.activePrice = activePrice;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }
}
