/*
 * Has the same six fields and accessors as LoanProfitAll, but does not implement Serializable.
 */
package com.jalsavan.commission.entity;

public class LoanProfitToday {
    /**
     * Independent of the four reward amounts; for example, setting tradeCommission to 5 leaves
     * total at 0 unless setTotal is also called.
     */
    private double total;
    private double tradeCommission;
    private double trainingReward;
    private double manageReward;
    private double activitiesReward;
    /**
     * An int count rather than a money amount, and nothing here relates it to total.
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
