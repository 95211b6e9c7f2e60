/*
 * Describes one training reward row: who registered, the order type, the reward amount and when it
 * was last updated. Unlike the int codes in nearby beans, orderType is kept as free text.
 */
package com.jalsavan.commission.entity;

/**
 * 终端培训奖励
 */
public class TerminalTrain {

    private String registerName;
    private String orderType;
    private double rewardMoney;
    private long updateTime;

    public String getRegisterName() {
        return registerName;
    }

    public void setRegisterName(String registerName) {
        this.registerName = registerName;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public double getRewardMoney() {
        return rewardMoney;
    }

    public void setRewardMoney(double rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
