/*
 * Describes a reward that is still waiting to be claimed: whose reward it is, the amount, the
 * state, when it was created and its deadline.
 */
package com.jalsavan.commission.entity;

/**
 * 待领取收益
 */
public class UnreceiveProfit {

    private String nickName;
    private double rewardMoney;
    private int state; //0: 待领取
    private long createTime;
    /**
     * Per its comment, this value is in seconds. Multiply it by 1000 before passing it to
     * DateUtils, whose methods take milliseconds. For example, 1,700,000,000 becomes
     * 1,700,000,000,000.
     */
    private long lastTime; //截止时间(秒)

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public double getRewardMoney() {
        return rewardMoney;
    }

    public void setRewardMoney(double rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
