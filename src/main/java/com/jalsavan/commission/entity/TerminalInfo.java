/*
 * Describes one terminal: its number, the employee and agent tied to it, the agent's proxy level,
 * and activation data with the commission and any refund amount. All values are set and read
 * through plain accessors with no validation.
 */
package com.jalsavan.commission.entity;

public class TerminalInfo {
	private String terminalNo;
	private String employeeName;
	private double activationCommission;
	/**
	 * Stored as a raw long with no unit or conversion applied here.
	 */
	private long activationTime;
	/**
	 * activationState and proxyLevel are ints that default to 0, and their setters accept any
	 * value.
	 */
	private int activationState;
	private int proxyLevel;
	private String agentName;
	private String agentNo;
	/**
	 * A double like activationCommission, so amounts carry binary floating-point rounding, e.g.
	 * 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private double refundMoney;

	public int getActivationState() {
		return activationState;
	}

	public void setActivationState(int activationState) {
		this.activationState = activationState;
	}

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public String getAgentNo() {
		return agentNo;
	}

	public void setAgentNo(String agentNo) {
		this.agentNo = agentNo;
	}

	public int getProxyLevel() {
		return proxyLevel;
	}

	public void setProxyLevel(int proxyLevel) {
		this.proxyLevel = proxyLevel;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public double getActivationCommission() {
		return activationCommission;
	}

	public void setActivationCommission(double activationCommission) {
		this.activationCommission = activationCommission;
	}

	public long getActivationTime() {
		return activationTime;
	}

	public void setActivationTime(long activationTime) {
		this.activationTime = activationTime;
	}

	public double getRefundMoney() {
		return refundMoney;
	}

	public void setRefundMoney(double refundMoney) {
		this.refundMoney = refundMoney;
	}

}
