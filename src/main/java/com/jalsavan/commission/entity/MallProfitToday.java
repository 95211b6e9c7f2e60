/*
 * Has the same six profit fields as MallProfitAll with the same plain accessors. It does not
 * implement Serializable, so it cannot be written by Java serialization as MallProfitAll can.
 */
package com.jalsavan.commission.entity;

public class MallProfitToday {

    /**
     * total is independent of the four amounts below it. The class keeps no sum, so callers must
     * set it themselves.
     */
    private double total;
    private double tradeCommission;
    private double trainingReward;
    private double manageReward;
    private double activitiesReward;
    /**
     * unApply is an int, unlike the double amounts, and defaults to 0.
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
