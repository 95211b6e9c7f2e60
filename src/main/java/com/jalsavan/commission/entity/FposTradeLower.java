/*
 * Has the same four fields and accessors as FposTrade, a settlement time string, a trade amount, a
 * commission amount and an order count, but as a separate type.
 */
package com.jalsavan.commission.entity;

public class FposTradeLower {
    /**
     * Stored as a String, so its format is whatever the setter received.
     */
    private String settlementTime;
    private double tradeAmount;

    private double commissionMoney;
    /**
     * An int, so counts above 2147483647 cannot be held.
     */
    private int orderCount;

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
