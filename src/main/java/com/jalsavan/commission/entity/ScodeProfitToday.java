/*
 * Holds one party's Scode earnings for today as a total plus three parts, using ScodeProfitAll's
 * field names but without the offline reward and without Serializable.
 */
package com.jalsavan.commission.entity;

public class ScodeProfitToday {
    /**
     * Set on its own, and nothing here keeps it equal to the sum of the three fields below.
     */
    private double total;   //今日总收益
    private double tradeCommission;        //直推交易佣金
    private double subTradeCommission;   //间推交易佣金
    private double manageReward;     //管理奖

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
}
