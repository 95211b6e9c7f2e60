/*
 * Bundles an account's money view: balance, amount waiting for settlement and total commission as
 * doubles, bank card and holder details as Strings, and a nested TerminalMoneyInfoCommission. No
 * setter moves money between balance and waitSettlement or recomputes totalCommission.
 */
package com.jalsavan.commission.entity;

public class TerminalMoneyInfo {
	private double balance;
	private double waitSettlement;
	private double totalCommission;

	/**
	 * bankProvenceId and bankCityId are held as Strings along with the card fields, with no format
	 * check.
	 */
	private String cardNo;
	private String bankName;
	private String userPhone;
	private String bankProvenceId;
	private String bankCityId;
	private String userName;

	/**
	 * Held by reference and null until setDayData is called, so readers must check it before use;
	 * the getter returns that same object, so changes made to it show through here.
	 */
	private TerminalMoneyInfoCommission dayData;

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public double getWaitSettlement() {
		return waitSettlement;
	}

	public void setWaitSettlement(double waitSettlement) {
		this.waitSettlement = waitSettlement;
	}

	public double getTotalCommission() {
		return totalCommission;
	}

	public void setTotalCommission(double totalCommission) {
		this.totalCommission = totalCommission;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getBankProvenceId() {
		return bankProvenceId;
	}

	public void setBankProvenceId(String bankProvenceId) {
		this.bankProvenceId = bankProvenceId;
	}

	public String getBankCityId() {
		return bankCityId;
	}

	public void setBankCityId(String bankCityId) {
		this.bankCityId = bankCityId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public TerminalMoneyInfoCommission getDayData() {
		return dayData;
	}

	public void setDayData(TerminalMoneyInfoCommission dayData) {
		this.dayData = dayData;
	}

}
