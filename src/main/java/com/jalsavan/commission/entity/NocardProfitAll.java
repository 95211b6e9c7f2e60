/*
 * Groups one set of profit figures as plain double accessors: a total and six commission and
 * allowance amounts. It implements Serializable for Java serialization.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

public class NocardProfitAll implements Serializable {

    /**
     * total is stored as given and is not recomputed from the other six amounts when they change.
     */
    private double total;
    private double tradeCommission;
    private double manageReward; //管理津贴
    /**
     * underLineManageReward exists only here. NocardProfitToday has no matching field, so copying
     * values between the two drops it.
     */
    private double underLineManageReward; //授权代理管理津贴
    private double upLvCommission;
    /**
     * The sub-prefixed amounts are separate fields from tradeCommission and upLvCommission, and no
     * code here adds one to the other.
     */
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

    public double getUnderLineManageReward() {
        return underLineManageReward;
    }

    public void setUnderLineManageReward(double underLineManageReward) {
        this.underLineManageReward = underLineManageReward;
    }

    public double getUpLvCommission() {
        return upLvCommission;
    }

    public void setUpLvCommission(double upLvCommission) {
        this.upLvCommission = upLvCommission;
    }

    public double getSubTradeCommission() {
        return subTradeCommission;
    }

    public void setSubTradeCommission(double subTradeCommission) {
        this.subTradeCommission = subTradeCommission;
    }

    public double getSubUpLvCommission() {
        return subUpLvCommission;
    }

    public void setSubUpLvCommission(double subUpLvCommission) {
        this.subUpLvCommission = subUpLvCommission;
    }
}
