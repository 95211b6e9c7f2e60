/*
 * Keeps one aggregated trade row: total amount, commission, order count and a settlement time kept
 * as a String, each with a plain getter and setter.
 */
package com.jalsavan.commission.entity;

public class NocardTradeLower {

    private double tradeAmount;
    private double commissionMoney;
    private int orderCount;
    /**
     * settlementTime is text, so it is returned exactly as set and is not parsed or validated
     * here.
     */
    private String settlementTime;

    public double getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(double tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public double getCommissionMoney() {
        return commissionMoney;
    }

    public void setCommissionMoney(double commissionMoney) {
        this.commissionMoney = commissionMoney;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public String getSettlementTime() {
        return settlementTime;
    }

    public void setSettlementTime(String settlementTime) {
        this.settlementTime = settlementTime;
    }
}
