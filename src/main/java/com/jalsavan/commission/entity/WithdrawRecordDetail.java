/*
 * Holds the full detail of one withdrawal: order number, bank and card, amount, fee, two state
 * codes, a remark, and the creation and update times. Money and times are strings, so they can be
 * shown as received, but they must be parsed before any arithmetic or comparison.
 */
package com.jalsavan.commission.entity;

/**
 * 提现记录详情
 */
public class WithdrawRecordDetail {

    private String orderNo;
    private String bankName;
    private String cardNo;
    /**
     * Text, not a number. A value that isn't numeric makes Double.parseDouble throw, so check it
     * before doing any math.
     */
    private String presentMoney; //提现金额
    private String fee; //手续费
    private int state;
    private int hfState;
    private String remark;
    /**
     * Also text. If it uses the yyyy-MM-dd HH:mm:ss form, DateUtils.parse(String) reads it back
     * into a Date and gives null for any other form.
     */
    private String createTime;
    private String updateTime;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPresentMoney() {
        return presentMoney;
    }

    public void setPresentMoney(String presentMoney) {
        this.presentMoney = presentMoney;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getHfState() {
        return hfState;
    }

    public void setHfState(int hfState) {
        this.hfState = hfState;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
