/*
 * Holds a profit breakdown: a total, four reward and commission amounts, and an int unApply count.
 * It implements Serializable, so the whole object can be stored or passed.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and any field
 * change alters it.
 */
public class LoanProfitAll implements Serializable {
    /**
     * Stored as set; no code here sums tradeCommission, trainingReward, manageReward and
     * activitiesReward into it.
     */
    private double total;
    private double tradeCommission;
    private double trainingReward;
    private double manageReward;
    private double activitiesReward;
    /**
     * An int, unlike the double amounts; it reads 0 when unset.
     */
    private int unApply;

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

    public double getTrainingReward() {
        return trainingReward;
    }

    public void setTrainingReward(double trainingReward) {
        this.trainingReward = trainingReward;
    }

    public double getManageReward() {
        return manageReward;
    }

    public void setManageReward(double manageReward) {
        this.manageReward = manageReward;
    }

    public double getActivitiesReward() {
        return activitiesReward;
    }

    public void setActivitiesReward(double activitiesReward) {
        this.activitiesReward = activitiesReward;
    }

    public int getUnApply() {
        return unApply;
    }

    public void setUnApply(int unApply) {
        this.unApply = unApply;
    }
}
