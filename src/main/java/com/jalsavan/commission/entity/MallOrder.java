/*
 * Keeps one order summary as plain accessors with no logic: order number, store name, status
 * codes, money figures, creation time and the list of ordered goods. It implements Serializable,
 * so Java serialization of an instance succeeds only if the orderGoods list and each of its
 * elements are serializable as well.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;
import java.util.List;

public class MallOrder implements Serializable {

    private String orderNo;
    private String storeName;
    private int orderStatus;
    private double goodsMoney;
    private double desCost;
    private double offerMoney;
    /**
     * orderMoney is stored as given. Nothing here derives it from goodsMoney, desCost and
     * offerMoney, so callers must keep these figures consistent themselves.
     */
    private double orderMoney;
    private int isEvaluate;
    /**
     * The field is spelled aferSaleStatus and its accessors follow that spelling, so anything that
     * maps properties by name must use it.
     */
    private int aferSaleStatus;
    /**
     * The getter returns and the setter stores this list reference directly, so changes made
     * through either side affect this order too. It is null until set.
     */
    private List<MallOrderGoods> orderGoods;
    private long createTime;
    private int tradeType;
    private int settlementStatus;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public double getGoodsMoney() {
        return goodsMoney;
    }

    public void setGoodsMoney(double goodsMoney) {
        this.goodsMoney = goodsMoney;
    }

    public double getDesCost() {
        return desCost;
    }

    public void setDesCost(double desCost) {
        this.desCost = desCost;
    }

    public double getOfferMoney() {
        return offerMoney;
    }

    public void setOfferMoney(double offerMoney) {
        this.offerMoney = offerMoney;
    }

    public double getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(double orderMoney) {
        this.orderMoney = orderMoney;
    }

    public int getIsEvaluate() {
        return isEvaluate;
    }

    public void setIsEvaluate(int isEvaluate) {
        this.isEvaluate = isEvaluate;
    }

    public int getAferSaleStatus() {
        return aferSaleStatus;
    }

    public void setAferSaleStatus(int aferSaleStatus) {
        this.aferSaleStatus = aferSaleStatus;
    }

    public List<MallOrderGoods> getOrderGoods() {
        return orderGoods;
    }

    public void setOrderGoods(List<MallOrderGoods> orderGoods) {
        this.orderGoods = orderGoods;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public int getSettlementStatus() {
        return settlementStatus;
    }

    public void setSettlementStatus(int settlementStatus) {
        this.settlementStatus = settlementStatus;
    }
}
