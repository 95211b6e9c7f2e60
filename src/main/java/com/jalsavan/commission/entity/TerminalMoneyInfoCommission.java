/*
 * Holds today's and this month's commission and transaction figures as Strings; TerminalMoneyInfo
 * carries it as its dayData.
 */
package com.jalsavan.commission.entity;

public class TerminalMoneyInfoCommission {
	/**
	 * Values are stored as the given text; nothing here parses them or checks that today's figure
	 * fits within the month's.
	 */
	private String thisMonthCommission;
	private String todayCommission;

	private String todayTransaction;
	private String thisMonthTransaction;

	public String getThisMonthCommission() {
		return thisMonthCommission;
	}

	public void setThisMonthCommission(String thisMonthCommission) {
		this.thisMonthCommission = thisMonthCommission;
	}

	public String getTodayCommission() {
		return todayCommission;
	}

	public void setTodayCommission(String todayCommission) {
		this.todayCommission = todayCommission;
	}

	public String getTodayTransaction() {
		return todayTransaction;
	}

	public void setTodayTransaction(String todayTransaction) {
		this.todayTransaction = todayTransaction;
	}

	public String getThisMonthTransaction() {
		return thisMonthTransaction;
	}

	public void setThisMonthTransaction(String thisMonthTransaction) {
		this.thisMonthTransaction = thisMonthTransaction;
	}

}
