/*
 * Records one loan training reward entry as three strings: nickname, reward amount and creation
 * time. The amount is text, not a number, so any arithmetic on it needs parsing first.
 */
package com.jalsavan.commission.entity;

/**
 * 贷款培训奖励
 */
public class LoanTrain {

    private String nickName;
    private String rewardMoney;
    private String createTime;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRewardMoney() {
        return rewardMoney;
    }

    public void setRewardMoney(String rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
