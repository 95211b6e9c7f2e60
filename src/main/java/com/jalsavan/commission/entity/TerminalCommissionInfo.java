/*
 * Gathers summary figures for a terminal account into one object: order and commission totals
 * split into settled and unsettled parts, counts of terminals and agents, invite figures, total
 * manage reward, and activite count and commission. Every field is a String that the setters store
 * as given, so values arrive already formatted and nothing here parses or sums them.
 */
package com.jalsavan.commission.entity;

public class TerminalCommissionInfo {
	/**
	 * Nothing here keeps orderTotal equal to orderSettlement plus orderUnSettlement; each of the
	 * three is set on its own.
	 */
	private String orderTotal;
	private String orderSettlement;
	private String orderUnSettlement;
	/**
	 * The same holds for commissionTotal and its settled and unsettled parts.
	 */
	private String commissionTotal;
	private String commissionSettlement;
	private String commissionUnSettlement;
	private String terminalNum;
	private String agentNum;

	/**
	 * The invite figures and totalManageReward start as null, like every other field, until a
	 * setter is called.
	 */
	private String inviteNum;
	private String inviteReward;
	private String totalManageReward;

	/**
	 * activiteCount is a String here, though TerminalTeamMember keeps a field of the same name as
	 * an int.
	 */
	private String activiteCount;
	private String activiteCommission;

	public String getAgentNum() {
		return agentNum;
	}

	public void setAgentNum(String agentNum) {
		this.agentNum = agentNum;
	}

	public String getOrderUnSettlement() {
		return orderUnSettlement;
	}

	public void setOrderUnSettlement(String orderUnSettlement) {
		this.orderUnSettlement = orderUnSettlement;
	}

	public String getTerminalNum() {
		return terminalNum;
	}

	public void setTerminalNum(String terminalNum) {
		this.terminalNum = terminalNum;
	}

	public String getCommissionSettlement() {
		return commissionSettlement;
	}

	public void setCommissionSettlement(String commissionSettlement) {
		this.commissionSettlement = commissionSettlement;
	}

	public String getCommissionUnSettlement() {
		return commissionUnSettlement;
	}

	public void setCommissionUnSettlement(String commissionUnSettlement) {
		this.commissionUnSettlement = commissionUnSettlement;
	}

	public String getCommissionTotal() {
		return commissionTotal;
	}

	public void setCommissionTotal(String commissionTotal) {
		this.commissionTotal = commissionTotal;
	}

	public String getOrderSettlement() {
		return orderSettlement;
	}

	public void setOrderSettlement(String orderSettlement) {
		this.orderSettlement = orderSettlement;
	}

	public String getOrderTotal() {
		return orderTotal;
	}

	public void setOrderTotal(String orderTotal) {
		this.orderTotal = orderTotal;
	}

	public String getInviteReward() {
		return inviteReward;
	}

	public void setInviteReward(String inviteReward) {
		this.inviteReward = inviteReward;
	}

	public String getInviteNum() {
		return inviteNum;
	}

	public void setInviteNum(String inviteNum) {
		this.inviteNum = inviteNum;
	}

	public String getTotalManageReward() {
		return totalManageReward;
	}

	public void setTotalManageReward(String totalManageReward) {
		this.totalManageReward = totalManageReward;
	}

	public String getActiviteCount() {
		return activiteCount;
	}

	public void setActiviteCount(String activiteCount) {
		this.activiteCount = activiteCount;
	}

	public String getActiviteCommission() {
		return activiteCommission;
	}

	public void setActiviteCommission(String activiteCommission) {
		this.activiteCommission = activiteCommission;
	}

}
