/*
 * Holds one team member's nickname, activite count, invite type and total transaction amount, with
 * plain getters and setters.
 */
package com.jalsavan.commission.entity;

public class TerminalTeamMember {
	private String nickName;
	/**
	 * The count and the type are ints that default to 0, and the setters accept any value,
	 * including negatives.
	 */
	private int activiteCount;
	private int inviteType;
	private double totalTransaction;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public double getTotalTransaction() {
		return totalTransaction;
	}

	public void setTotalTransaction(double totalTransaction) {
		this.totalTransaction = totalTransaction;
	}

	public int getActiviteCount() {
		return activiteCount;
	}

	public void setActiviteCount(int activiteCount) {
		this.activiteCount = activiteCount;
	}

	public int getInviteType() {
		return inviteType;
	}

	public void setInviteType(int inviteType) {
		this.inviteType = inviteType;
	}

}
