/*
 * Holds one person's line in a settlement: real name, order count, transaction total and
 * commission, each as a String.
 */
package com.jalsavan.commission.entity;

public class TerminalSettleDetail {
	private String realName;
	/**
	 * Numbers are kept as text exactly as set, whether empty or null; nothing here converts or
	 * checks them.
	 */
	private String totalOrderCount;
	private String totalTransaction;
	private String totalCommission;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getTotalOrderCount() {
		return totalOrderCount;
	}

	public void setTotalOrderCount(String totalOrderCount) {
		this.totalOrderCount = totalOrderCount;
	}

	public String getTotalTransaction() {
		return totalTransaction;
	}

	public void setTotalTransaction(String totalTransaction) {
		this.totalTransaction = totalTransaction;
	}

	public String getTotalCommission() {
		return totalCommission;
	}

	public void setTotalCommission(String totalCommission) {
		this.totalCommission = totalCommission;
	}

}
