/*
 * Holds one settlement record (turnover, amount settled, order count, ratio, time and state) as
 * primitives only, so an unset record reads as all zeros and cannot be told apart from a real zero
 * settlement.
 */
package com.jalsavan.commission.entity;

public class ScodeAllowance {
    private  double totalTransaction;   //总交易金额
    private double settlementMoney;     //结算金额
    private int orderCount;             //交易笔数
    /**
     * A plain double with no range check, and nothing here ties it to settlementMoney or
     * totalTransaction, so the three agree only if the code that fills them keeps them consistent.
     */
    private double proportions;         //结算比例
    /**
     * A long with no unit fixed by this class, while ScodeTrade keeps its settlement day as a
     * String, so values moved between them need converting.
     */
    private long settlementTime;        //结算时间
    /**
     * Plain int with no constants defined here, so what each value means is decided by the code
     * that sets it.
     */
    private int settlementState;        //结算状态

    public double getTotalTransaction() {
        return totalTransaction;
    }

    public void setTotalTransaction(double totalTransaction) {
        this.totalTransaction = totalTransaction;
    }

    public double getSettlementMoney() {
        return settlementMoney;
    }

    public void setSettlementMoney(double settlementMoney) {
        this.settlementMoney = settlementMoney;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public double getProportions() {
        return proportions;
    }

    public void setProportions(double proportions) {
        this.proportions = proportions;
    }

    public long getSettlementTime() {
        return settlementTime;
    }

    public void setSettlementTime(long settlementTime) {
        this.settlementTime = settlementTime;
    }

    public int getSettlementState() {
        return settlementState;
    }

    public void setSettlementState(int settlementState) {
        this.settlementState = settlementState;
    }
}
