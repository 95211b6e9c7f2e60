/*
 * Holds the same day totals as TerminalTrade: transaction amount, commission, order count and a
 * day String. The two share no supertype, so one cannot be passed where the other is expected.
 */
package com.jalsavan.commission.entity;

public class TerminalTradeLower {
	private double totalTransaction;
	private double totalCommission;
	private int totalOrderCount;
	/**
	 * Kept as text; nothing here parses it as a date.
	 */
	private String dayTime;

	public double getTotalTransaction() {
		return totalTransaction;
	}

	public void setTotalTransaction(double totalTransaction) {
		this.totalTransaction = totalTransaction;
	}

	public double getTotalCommission() {
		return totalCommission;
	}

	public void setTotalCommission(double totalCommission) {
		this.totalCommission = totalCommission;
	}

	public int getTotalOrderCount() {
		return totalOrderCount;
	}

	public void setTotalOrderCount(int totalOrderCount) {
		this.totalOrderCount = totalOrderCount;
	}

	public String getDayTime() {
		return dayTime;
	}

	public void setDayTime(String dayTime) {
		this.dayTime = dayTime;
	}

}
