/*
 * Holds an agent's number, enterprise id, nickname and phone, three int counts (teminalNum,
 * activationNum and canGiveTerminal) and a choose flag, each behind a plain getter and setter.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so Java derives one from the class shape, and
 * changing the fields changes it.
 */
public class TransferTerminalAgent implements Serializable {
	private String agentNo;
	private int teminalNum;
	private int activationNum;

	private String enterpriseId;
	private String nickName;
	private String phone;
	private int canGiveTerminal;
	/**
	 * The explicit false matches Java's default. With isChoose() and setChoose(), the JavaBeans
	 * property is named choose, which matters to tools that map properties by name.
	 */
	private boolean isChoose = false;

	public String getAgentNo() {
		return agentNo;
	}

	public void setAgentNo(String agentNo) {
		this.agentNo = agentNo;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getTeminalNum() {
		return teminalNum;
	}

	public void setTeminalNum(int teminalNum) {
		this.teminalNum = teminalNum;
	}

	public int getActivationNum() {
		return activationNum;
	}

	public void setActivationNum(int activationNum) {
		this.activationNum = activationNum;
	}

	public String getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public int getCanGiveTerminal() {
		return canGiveTerminal;
	}

	public void setCanGiveTerminal(int canGiveTerminal) {
		this.canGiveTerminal = canGiveTerminal;
	}

}
