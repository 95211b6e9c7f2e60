/*
 * Holds one line of the balance history: order number, name, trade name, amount and a creation
 * time kept as text.
 */
package com.jalsavan.commission.entity;

/**
 * 余额明细
 */
public class BalanceDetail {

    private String orderNo;
    private String name;
    private String tradeName;
    private double money;
    /**
     * A String, unlike the long createTime of ActiReward and Bonus, so it is kept exactly as
     * received.
     */
    private String createTime;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
