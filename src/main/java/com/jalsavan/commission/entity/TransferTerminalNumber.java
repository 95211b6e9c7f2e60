/*
 * Pairs a terminal number with a choose flag that starts false.
 */
package com.jalsavan.commission.entity;

public class TransferTerminalNumber {
	private String terminalNo;
	/**
	 * Exposed through isChoose() and setChoose(), so bean tools see a property named choose.
	 */
	private boolean isChoose = false;

	public String getTerminalNo() {
		return terminalNo;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}

}
