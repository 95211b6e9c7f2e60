/*
 * Holds one settlement-day summary of trades (amount, commission and order count), with unchecked
 * accessors and numbers that default to zero.
 */
package com.jalsavan.commission.entity;

/**
 * 直接下级代理或间接代理交易
 */
public class ScodeTrade {
    private double tradeAmount; //交易金额
    private double commissionMoney; //佣金
    private int orderCount;         //交易笔数
    /**
     * Kept as a String, so sorting by date or doing date arithmetic needs parsing first, unlike
     * ScodeAllowance, which uses a long.
     */
    private String settlementTime;  //结算日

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
