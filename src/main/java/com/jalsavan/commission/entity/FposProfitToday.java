/*
 * Holds a profit breakdown of six double amounts, the same as FposProfitAll without
 * underLineManageReward. Unlike that class, it does not implement Serializable.
 */
package com.jalsavan.commission.entity;

public class FposProfitToday {
    /**
     * Not derived from the other fields; setting any of the five amounts leaves total unchanged.
     */
    private double total;
    private double tradeCommission;
    private double manageReward;
    private double activationReward;
    /**
     * subTradeCommission and subActivationReward are separate from tradeCommission and
     * activationReward, and each of the four is set on its own.
     */
    private double subTradeCommission;
    private double subActivationReward;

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

    public double getActivationReward() {
        return activationReward;
    }

    public void setActivationReward(double activationReward) {
        this.activationReward = activationReward;
    }

    public double getSubTradeCommission() {
        return subTradeCommission;
    }

    public void setSubTradeCommission(double subTradeCommission) {
        this.subTradeCommission = subTradeCommission;
    }

    public double getSubActivationReward() {
        return subActivationReward;
    }

    public void setSubActivationReward(double subActivationReward) {
        this.subActivationReward = subActivationReward;
    }
}
