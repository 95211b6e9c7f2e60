/*
 * Describes one invited member: nickname, creation time, agent level, active count, invite type, a
 * fictitious marker and a phone number, each behind a plain getter and setter.
 */
package com.jalsavan.commission.entity;

public class TerminalInvite {
	private String nickName;
	/**
	 * A raw long with no unit fixed here.
	 */
	private long createTime;
	/**
	 * agentLv is a String, while inviteType and fictitious are ints that default to 0; no setter
	 * restricts their values.
	 */
	private String agentLv;
	private int activeNum;
	private int inviteType;
	private int fictitious;
	private String phone;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAgentLv() {
		return agentLv;
	}

	public void setAgentLv(String agentLv) {
		this.agentLv = agentLv;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getInviteType() {
		return inviteType;
	}

	public void setInviteType(int inviteType) {
		this.inviteType = inviteType;
	}

	public int getActiveNum() {
		return activeNum;
	}

	public void setActiveNum(int activeNum) {
		this.activeNum = activeNum;
	}

	public int getFictitious() {
		return fictitious;
	}

	public void setFictitious(int fictitious) {
		this.fictitious = fictitious;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
