/*
 * Holds a profit breakdown: a total plus six separate amounts for own trade commission,
 * management, activation, subordinate trade and activation, and an underline management reward. It
 * implements Serializable, so the whole object can be written through Java serialization.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
 * removing a field changes it.
 */
public class FposProfitAll implements Serializable {
    /**
     * Set on its own; no code here sums the other six fields into it, so it can differ from their
     * sum.
     */
    private double total;
    private double tradeCommission;
    private double manageReward;
    private double activationReward;
    private double subTradeCommission;
    private double subActivationReward;
    /**
     * This field has no counterpart in FposProfitToday, which otherwise has the same fields as
     * this class.
     */
    private double underLineManageReward;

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

    public double getUnderLineManageReward() {
        return underLineManageReward;
    }

    public void setUnderLineManageReward(double underLineManageReward) {
        this.underLineManageReward = underLineManageReward;
    }
}
