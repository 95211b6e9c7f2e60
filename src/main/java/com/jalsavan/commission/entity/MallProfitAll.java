/*
 * Groups one set of profit figures as plain accessors: a total, four reward and commission amounts
 * and an int unApply count. It implements Serializable so it can pass through Java serialization.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

public class MallProfitAll implements Serializable {

    /**
     * getTotal returns the stored total, not a sum of the other amounts. For example, setting the
     * four amounts to 1.0 each leaves total at 0.0 until setTotal is called.
     */
    private double total;
    private double tradeCommission;
    private double trainingReward;
    private double manageReward;
    private double activitiesReward;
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
