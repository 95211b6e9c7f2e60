/*
 * Holds the same set of earnings fields as TerminalProfitAll, a total plus trade, training,
 * manage, activation, activities, active-manage and sub figures and an unApply count, each behind
 * a plain getter and setter. Unlike TerminalProfitAll it does not implement Serializable, so the
 * two are not interchangeable where Java serialization is used.
 */
package com.jalsavan.commission.entity;

public class TerminalProfitToday {
	/**
	 * Not derived from the other fields; a caller that sets the parts must set total separately
	 * for it to match them.
	 */
	private double total;
	private double tradeCommission;
	private double trainingReward;
	private double manageReward;
	/**
	 * All amounts are doubles, so sums of them carry floating-point rounding, e.g. 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	private double activationReward;
	private double subActivationReward;
	private double subTradeCommission;
	private double activitiesReward;
	private double activeManageReward;
	/**
	 * Plain int count that defaults to 0.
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

	public double getActivationReward() {
		return activationReward;
	}

	public void setActivationReward(double activationReward) {
		this.activationReward = activationReward;
	}

	public double getActivitiesReward() {
		return activitiesReward;
	}

	public void setActivitiesReward(double activitiesReward) {
		this.activitiesReward = activitiesReward;
	}

	public double getActiveManageReward() {
		return activeManageReward;
	}

	public void setActiveManageReward(double activeManageReward) {
		this.activeManageReward = activeManageReward;
	}

	public int getUnApply() {
		return unApply;
	}

	public void setUnApply(int unApply) {
		this.unApply = unApply;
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
