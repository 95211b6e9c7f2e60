/*
 * Holds one activity reward: id, prize name, amount, two integer status codes and a creation time,
 * each behind a plain getter and setter.
 */
package com.jalsavan.commission.entity;

/**
 * 活动奖励
 */
public class ActiReward {

    private String id;
    private String prizeName; //奖品名称
    private double money; //奖励金额
    private int applyStatus; //申请状态
    private int userStatus; //用户状态
    /**
     * A long, unlike BalanceDetail's String createTime, so it is a numeric timestamp whose unit
     * this class does not fix.
     */
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
