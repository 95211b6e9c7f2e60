/*
 * Holds one reward record: a nick name, a double reward amount and a long creation time.
 */
package com.jalsavan.commission.entity;

/**
 * 商城培训奖励
 */
public class MallTrain {

    private String nickName;
    private double rewardMoney;
    /**
     * Stored as a long, unlike the String createTime in Messag, so formatting it for display is
     * left to the caller.
     */
    private long createTime;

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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
