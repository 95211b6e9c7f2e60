/*
 * Holds one reward entry: hpMerCode, merchant name, real name, a double reward amount, an int
 * reward type and a long order time, all stored as given.
 */
package com.jalsavan.commission.entity;

/**
 * 无卡升级奖励
 */
public class NocardUpgrade {

    private String hpMerCode;
    private String merName;
    private String realName;
    private double rewardMoney;
    /**
     * Plain int with no named values or checks here; it reads 0 until set.
     */
    private int rewardType;
    /**
     * A long, with no unit or formatting applied by this class.
     */
    private long orderTime;

    public String getHpMerCode() {
        return hpMerCode;
    }

    public void setHpMerCode(String hpMerCode) {
        this.hpMerCode = hpMerCode;
    }

    public String getMerName() {
        return merName;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public double getRewardMoney() {
        return rewardMoney;
    }

    public void setRewardMoney(double rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }
}
