/*
 * Holds a fuller form of a mall allowance entry: the same agent name, creation time, commission,
 * inviter reward and goods list as MallAllowance, plus an order number, an inviter proportions
 * value, and pay, confirm and settlement times. It has no id field and is a separate class, not a
 * subclass of MallAllowance.
 */
package com.jalsavan.commission.entity;

import java.util.List;

public class MallAllowanceDetail {

    private String agentName;
    private long createTime;
    private double commission;
    private double inviterReward;
    /**
     * Stored beside inviterReward but not used to compute it; for example, setting 0.1 here with
     * commission 100 leaves inviterReward at whatever was set, not 10.
     */
    private double inviterProportions;
    /**
     * payTime, confirmTime and settlementTime are independent longs; nothing here keeps them in
     * order, and each reads 0 when unset.
     */
    private long payTime;
    private long confirmTime;
    private long settlementTime;
    private String orderNo;
    /**
     * The accessors pass the same reference in and out; the list is null until setGoodsList is
     * called.
     */
    private List<MallAllowanceGoods> goodsList;

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public double getInviterReward() {
        return inviterReward;
    }

    public void setInviterReward(double inviterReward) {
        this.inviterReward = inviterReward;
    }

    public double getInviterProportions() {
        return inviterProportions;
    }

    public void setInviterProportions(double inviterProportions) {
        this.inviterProportions = inviterProportions;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public long getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(long confirmTime) {
        this.confirmTime = confirmTime;
    }

    public long getSettlementTime() {
        return settlementTime;
    }

    public void setSettlementTime(long settlementTime) {
        this.settlementTime = settlementTime;
    }

    public List<MallAllowanceGoods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<MallAllowanceGoods> goodsList) {
        this.goodsList = goodsList;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
