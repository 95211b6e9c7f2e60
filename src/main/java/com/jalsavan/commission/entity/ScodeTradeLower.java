/*
 * Has the same four fields and accessors as ScodeTrade but shares no type with it, so code
 * handling both must copy the values field by field.
 */
package com.jalsavan.commission.entity;

public class ScodeTradeLower {
    private double tradeAmount; //交易金额
    private double commissionMoney; //佣金
    private int orderCount;         //交易笔数
    /**
     * A String like its counterpart in ScodeTrade, and no format is enforced here.
     */
    private String settlementTime;  //结算日期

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
