/*
 * Summarises a team: invite counts at several levels, team size, total transaction amount and an
 * average terminal figure, each stored through plain accessors.
 */
package com.jalsavan.commission.entity;

public class TerminalTeamInfo {
	private int inviteLv2Num;
	private int directInviteNum;
	private int unDirectInviteNum;
	/**
	 * teamNum is set on its own; nothing here adds directInviteNum, unDirectInviteNum or
	 * inviteLv2Num into it.
	 */
	private int teamNum;
	private double totalTransaction;
	/**
	 * A double set from outside; no division is done here, so a zero team count never reaches this
	 * class.
	 */
	private double avgTerminalNum;

	public double getTotalTransaction() {
		return totalTransaction;
	}

	public void setTotalTransaction(double totalTransaction) {
		this.totalTransaction = totalTransaction;
	}

	public double getAvgTerminalNum() {
		return avgTerminalNum;
	}

	public void setAvgTerminalNum(double avgTerminalNum) {
		this.avgTerminalNum = avgTerminalNum;
	}

	public int getDirectInviteNum() {
		return directInviteNum;
	}

	public void setDirectInviteNum(int directInviteNum) {
		this.directInviteNum = directInviteNum;
	}

	public int getUnDirectInviteNum() {
		return unDirectInviteNum;
	}

	public void setUnDirectInviteNum(int unDirectInviteNum) {
		this.unDirectInviteNum = unDirectInviteNum;
	}

	public int getInviteLv2Num() {
		return inviteLv2Num;
	}

	public void setInviteLv2Num(int inviteLv2Num) {
		this.inviteLv2Num = inviteLv2Num;
	}

	public int getTeamNum() {
		return teamNum;
	}

	public void setTeamNum(int teamNum) {
		this.teamNum = teamNum;
	}

}
