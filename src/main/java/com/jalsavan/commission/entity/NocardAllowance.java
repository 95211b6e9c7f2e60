/*
 * Stores one allowance record with one getter and setter per field and no logic: transaction total
 * and count, settlement amount and ratio, creation time, settlement state and two upgrade counts.
 */
package com.jalsavan.commission.entity;

public class NocardAllowance {

    private double totalTransaction;// 总交易金额
    private int orderCount;// 总交易笔数
    private double settlementMoney;// 待结算津贴
    /**
     * settlementMoney is not derived from totalTransaction and proportions, and each is stored as
     * set. For example, proportions of 0.5 with totalTransaction 100.0 still leaves
     * settlementMoney at 0.0 until it is set.
     */
    private double proportions;// 结算比例
    private long createTime;// 生成时间

    /**
     * settlementState takes any int, and the setter does not enforce the two states named in its
     * comment.
     */
    private int settlementState;// 结算状态 0：结算中 1：已结算
    private int upgradeCount;// 标准普通商户升级成金牌商数量
    private int standardCount;// 银卡升级成金牌商数量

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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getSettlementState() {
        return settlementState;
    }

    public void setSettlementState(int settlementState) {
        this.settlementState = settlementState;
    }

    public int getUpgradeCount() {
        return upgradeCount;
    }

    public void setUpgradeCount(int upgradeCount) {
        this.upgradeCount = upgradeCount;
    }

    public int getStandardCount() {
        return standardCount;
    }

    public void setStandardCount(int standardCount) {
        this.standardCount = standardCount;
    }
}
