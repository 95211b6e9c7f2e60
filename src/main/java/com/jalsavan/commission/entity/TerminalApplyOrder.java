/*
 * Carries one terminal order: the applied amount, the count, the payment type, the state, the
 * delivery address and the creation time. The setters store values as given. Nothing ties
 * applyAmount to applyNum, and nothing limits payType or state to known codes.
 */
package com.jalsavan.commission.entity;

/**
 * 终端申请订单
 */
public class TerminalApplyOrder {

    private double applyAmount; //申请金额
    private int applyNum; //申请数量
    private int payType; //支付方式
    private int state; //状态
    private String address;
    private long createTime;

    public double getApplyAmount() {
        return applyAmount;
    }

    public void setApplyAmount(double applyAmount) {
        this.applyAmount = applyAmount;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
