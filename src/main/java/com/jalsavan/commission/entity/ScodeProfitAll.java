/*
 * Holds one party's cumulative Scode earnings as a total plus four parts; the total is stored on
 * its own, and no method here sums the parts into it.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM computes one from the class layout
 * and adding or renaming fields changes it.
 */
public class ScodeProfitAll implements Serializable {
    private double total;   //累计总收益
    private double tradeCommission;        //直推交易佣金
    private double subTradeCommission;   //间推交易佣金
    private double manageReward;     //管理奖
    /**
     * Only the cumulative form has this field, because ScodeProfitToday has no offline management
     * reward, so copying between the two drops it.
     */
    private double underLineManageReward;     //线下管理奖

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getTradeCommission() {
        return tradeCommission;
    }

    public void setTradeCommission(double tradeCommission) {
        this.tradeCommission = tradeCommission;
    }

    public double getSubTradeCommission() {
        return subTradeCommission;
    }

    public void setSubTradeCommission(double subTradeCommission) {
        this.subTradeCommission = subTradeCommission;
    }

    public double getManageReward() {
        return manageReward;
    }

    public void setManageReward(double manageReward) {
        this.manageReward = manageReward;
    }

    public double getUnderLineManageReward() {
        return underLineManageReward;
    }

    public void setUnderLineManageReward(double underLineManageReward) {
        this.underLineManageReward = underLineManageReward;
    }
}
