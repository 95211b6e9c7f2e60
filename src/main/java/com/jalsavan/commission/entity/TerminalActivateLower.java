/*
 * Carries one activation record as plain data: a name, a terminal number, an activation time and a
 * commission amount. Each is read and written through a getter and setter with no checks or
 * conversion.
 */
package com.jalsavan.commission.entity;

public class TerminalActivateLower {
	private String activationName;
	private String terminalNo;
	/**
	 * Held as a raw long; nothing here fixes its unit or converts it.
	 */
	private long activationTime;
	private double activationCommission;

	public String getActivationName() {
		return activationName;
	}

	public void setActivationName(String activationName) {
		this.activationName = activationName;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public long getActivationTime() {
		return activationTime;
	}

	public void setActivationTime(long activationTime) {
		this.activationTime = activationTime;
	}

	public double getActivationCommission() {
		return activationCommission;
	}

	public void setActivationCommission(double activationCommission) {
		this.activationCommission = activationCommission;
	}

}
