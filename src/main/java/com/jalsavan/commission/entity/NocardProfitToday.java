/*
 * Has the same profit fields as NocardProfitAll except underLineManageReward, with plain getters
 * and setters. It does not implement Serializable.
 */
package com.jalsavan.commission.entity;

public class NocardProfitToday {

    /**
     * total is a stored value, not a sum. After setting tradeCommission to 2.0 and manageReward to
     * 3.0, getTotal still returns 0.0 until setTotal is called.
     */
    private double total;
    private double tradeCommission;
    private double manageReward; //管理津贴
    /**
     * All six amounts default to 0.0, so an unset figure reads the same as a zero one.
     */
    private double upLvCommission;
    private double subTradeCommission;
    private double subUpLvCommission;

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

    public double getManageReward() {
        return manageReward;
    }

    public void setManageReward(double manageReward) {
        this.manageReward = manageReward;
    }


    public double getSubTradeCommission() {
        return subTradeCommission;
    }

    public void setSubTradeCommission(double subTradeCommission) {
        this.subTradeCommission = subTradeCommission;
    }

    public double getUpLvCommission() {
        return upLvCommission;
    }

    public void setUpLvCommission(double upLvCommission) {
        this.upLvCommission = upLvCommission;
    }

    public double getSubUpLvCommission() {
        return subUpLvCommission;
    }

    public void setSubUpLvCommission(double subUpLvCommission) {
        this.subUpLvCommission = subUpLvCommission;
    }
}
