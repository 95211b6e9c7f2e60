/*
 * Holds one bonus record: id, activity name and type name, amount, apply status and creation time,
 * each with a plain getter and setter.
 */
package com.jalsavan.commission.entity;

/**
 * 奖励金
 */
public class Bonus {

    private String id;
    private String activitiesName; //活动名称
    private String activitiesTypeName; //活动类型
    /**
     * Kept as a double and returned exactly as set, with no rounding.
     */
    private double money;
    /**
     * Only 0 and 1 are named; the setter stores any int unchecked.
     */
    private int applyStatus; //申请状态: 0可申请, 1已申请
    /**
     * A long like ActiReward's createTime, not text like BalanceDetail's.
     */
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActivitiesName() {
        return activitiesName;
    }

    public void setActivitiesName(String activitiesName) {
        this.activitiesName = activitiesName;
    }

    public String getActivitiesTypeName() {
        return activitiesTypeName;
    }

    public void setActivitiesTypeName(String activitiesTypeName) {
        this.activitiesTypeName = activitiesTypeName;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
