/*
 * Carries one trade's order number, an int status, an order-level commission, three time texts and
 * its list of MallTradeGoods. Everything is stored exactly as set: no status values are defined
 * here, and no totals are computed.
 */
package com.jalsavan.commission.entity;

import java.util.List;

/**
 * 商城交易详情
 */
public class MallTradeDetail {

    private String orderNo;
    /**
     * Plain int with no constants or checks here; it reads 0 until set.
     */
    private int orderStatus;
    /**
     * Order-level figure kept apart from each MallTradeGoods commission; nothing here sums the
     * lines or checks that they match this value.
     */
    private double commission;
    /**
     * The three time fields are Strings that are never parsed here, unlike the long time fields in
     * classes such as MallTrain.
     */
    private String payTime;
    private String confirmTime;
    private String settlementTime;
    /**
     * Null until set; holds the same list reference that was passed to setGoodsList.
     */
    private List<MallTradeGoods> goodsList;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getSettlementTime() {
        return settlementTime;
    }

    public void setSettlementTime(String settlementTime) {
        this.settlementTime = settlementTime;
    }

    public List<MallTradeGoods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<MallTradeGoods> goodsList) {
        this.goodsList = goodsList;
    }
}
