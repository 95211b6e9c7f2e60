/*
 * Describes one order in detail as plain accessors: every field of MallOrder plus a payment type,
 * a remaining time, an extra-information object and a referenced order number. Unlike MallOrder it
 * does not implement Serializable. Nothing is computed or validated, and each getter returns
 * exactly what the matching setter stored.
 */
package com.jalsavan.commission.entity;

import java.util.List;

public class MallOrderDetail {

    private String orderNo;
    private String storeName;
    private int orderStatus;
    private double goodsMoney;
    private double orderMoney;
    private double desCost;
    private double offerMoney;
    private long createTime;
    /**
     * paymentType is an int code, and the setter accepts any value.
     */
    private int paymentType;
    /**
     * remainingTime is a long with no unit fixed by this class. It is stored as set and is not
     * counted down here.
     */
    private long remainingTime;
    /**
     * Named aferSaleStatus with matching accessor names, as in MallOrder, so property mapping by
     * name uses that spelling.
     */
    private int aferSaleStatus;
    private int isEvaluate;
    /**
     * extra is null until set, so callers must check it before reading its members.
     */
    private MallOrderDetailExtra extra;
    /**
     * The list reference is shared with callers of getOrderGoods and setOrderGoods rather than
     * copied, so edits made to it through either side show up here.
     */
    private List<MallOrderGoods> orderGoods;
    /**
     * refOrderNo is a plain string, and nothing here checks that it names an existing order.
     */
    private String refOrderNo;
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

    public double getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(double orderMoney) {
        this.orderMoney = orderMoney;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public int getAferSaleStatus() {
        return aferSaleStatus;
    }

    public void setAferSaleStatus(int aferSaleStatus) {
        this.aferSaleStatus = aferSaleStatus;
    }

    public int getIsEvaluate() {
        return isEvaluate;
    }

    public void setIsEvaluate(int isEvaluate) {
        this.isEvaluate = isEvaluate;
    }

    public MallOrderDetailExtra getExtra() {
        return extra;
    }

    public void setExtra(MallOrderDetailExtra extra) {
        this.extra = extra;
    }

    public List<MallOrderGoods> getOrderGoods() {
        return orderGoods;
    }

    public void setOrderGoods(List<MallOrderGoods> orderGoods) {
        this.orderGoods = orderGoods;
    }

    public String getRefOrderNo() {
        return refOrderNo;
    }

    public void setRefOrderNo(String refOrderNo) {
        this.refOrderNo = refOrderNo;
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
