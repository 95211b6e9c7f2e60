/*
 * Holds one settlement record: an id, end time, order count, settlement money and total
 * transaction, all stored as Strings through plain accessors.
 */
package com.jalsavan.commission.entity;

public class TerminalSettle {
	private String id;
	private String endTime;
	/**
	 * Counts and amounts are text, so no arithmetic or parsing happens here and the caller sets
	 * the format.
	 */
	private String orderCount;
	private String settlementMoney;
	private String totalTransaction;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}

	public String getSettlementMoney() {
		return settlementMoney;
	}

	public void setSettlementMoney(String settlementMoney) {
		this.settlementMoney = settlementMoney;
	}

	public String getTotalTransaction() {
		return totalTransaction;
	}

	public void setTotalTransaction(String totalTransaction) {
		this.totalTransaction = totalTransaction;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
