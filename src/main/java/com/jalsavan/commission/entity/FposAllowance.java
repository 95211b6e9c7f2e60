/*
 * Groups settlement figures for one allowance entry: an order count, a proportions value, the
 * settled money, the total transaction amount, a settlement time and an int settlement state.
 */
package com.jalsavan.commission.entity;

public class FposAllowance {
    private int orderCount;
    /**
     * Stored as given; nothing here derives settlementMoney from this value and totalTransaction,
     * so the three can disagree if they are set separately.
     */
    private double proportions;

    private double settlementMoney;
    private double totalTransaction;

    /**
     * A long here, whereas FposTrade keeps its settlementTime as a String.
     */
    private long settlementTime;
    /**
     * An int code with no values defined in this class; it starts at 0.
     */
    private int settlementState;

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
