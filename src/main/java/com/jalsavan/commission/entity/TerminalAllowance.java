/*
 * Holds team totals for one allowance record, together with when it was created and whether and
 * when it was settled. Every field is set and read on its own, and no setter derives one value
 * from another.
 */
package com.jalsavan.commission.entity;

public class TerminalAllowance {
	private long createTime;
	/**
	 * Settlement time is kept as a String, while createTime is a long, so the two times are held
	 * in different forms.
	 */
	private String settlementTime;
	/**
	 * Plain int with default 0; the setter takes any value, so the meaning of each state number
	 * rests with callers.
	 */
	private int state;

	private double teamTransacation;// 团队总交易量
	/**
	 * Not computed here from teamTransacation and teamManageProportions; each is stored as given.
	 */
	private double teamManageReward;// 管理收益
	private int teamOrderCount;// 总的交易笔数
	private double teamManageProportions;// 管理收益比例

	public double getTeamTransacation() {
		return teamTransacation;
	}

	public void setTeamTransacation(double teamTransacation) {
		this.teamTransacation = teamTransacation;
	}

	public double getTeamManageReward() {
		return teamManageReward;
	}

	public void setTeamManageReward(double teamManageReward) {
		this.teamManageReward = teamManageReward;
	}

	public int getTeamOrderCount() {
		return teamOrderCount;
	}

	public void setTeamOrderCount(int teamOrderCount) {
		this.teamOrderCount = teamOrderCount;
	}

	public double getTeamManageProportions() {
		return teamManageProportions;
	}

	public void setTeamManageProportions(double teamManageProportions) {
		this.teamManageProportions = teamManageProportions;
	}

	/**
	 * 创建时间
	 *
	 * @return
	 */
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * 是否已结算
	 *
	 * @return
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 结算时间
	 *
	 * @return
	 */
	public String getSettlementTime() {
		return settlementTime;
	}

	public void setSettlementTime(String settlementTime) {
		this.settlementTime = settlementTime;
	}
}
