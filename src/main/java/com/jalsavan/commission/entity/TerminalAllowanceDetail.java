/*
 * Holds one row of team detail: a nickname plus transaction total, order count and manage reward,
 * all kept as Strings.
 */
package com.jalsavan.commission.entity;

public class TerminalAllowanceDetail {
	private String nickName;
	/**
	 * The numeric values are Strings, so their formatting is fixed by whoever sets them and no
	 * arithmetic is done here.
	 */
	private String totalTransaction;
	private String totalOrderCount;
	private String manageReward;

	/**
	 * 昵称
	 * 
	 * @return
	 */
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * 总交易笔数
	 * 
	 * @return
	 */
	public String getTotalOrderCount() {
		return totalOrderCount;
	}

	public void setTotalOrderCount(String totalOrderCount) {
		this.totalOrderCount = totalOrderCount;
	}

	/**
	 * 总交易额
	 * 
	 * @return
	 */
	public String getTotalTransaction() {
		return totalTransaction;
	}

	public void setTotalTransaction(String totalTransaction) {
		this.totalTransaction = totalTransaction;
	}

	/**
	 * 管理收益
	 * 
	 * @return
	 */
	public String getManageReward() {
		return manageReward;
	}

	public void setManageReward(String manageReward) {
		this.manageReward = manageReward;
	}
}
