/*
 * Holds one trade record: order number, merchant code and name, level, trade type, a double
 * amount, a rate in proportions, a commission amount and a long transaction time. Every value is
 * stored as supplied; the class derives nothing.
 */
package com.jalsavan.commission.entity;

/**
 * 无卡交易详情
 */
public class NocardTradeDetail {

    private String orderNo;
    private String hpMerCode;
    private String realName;
    private String level;
    /**
     * A String, so matching on it depends on the exact text, including case.
     */
    private String tradeType;
    private double tradeAmount;
    /**
     * The unit of this rate is not fixed by this class, so any arithmetic with it depends on how
     * the source filled it.
     */
    private double proportions; //费率
    /**
     * Stored as given and not computed from tradeAmount and proportions, so the three are only as
     * consistent as the data that set them.
     */
    private double commissionMoney;
    /**
     * A long, unlike the String time fields in MallTradeDetail, and it defaults to 0 when unset.
     */
    private long transTime;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getHpMerCode() {
        return hpMerCode;
    }

    public void setHpMerCode(String hpMerCode) {
        this.hpMerCode = hpMerCode;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public double getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(double tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public double getProportions() {
        return proportions;
    }

    public void setProportions(double proportions) {
        this.proportions = proportions;
    }

    public double getCommissionMoney() {
        return commissionMoney;
    }

    public void setCommissionMoney(double commissionMoney) {
        this.commissionMoney = commissionMoney;
    }

    public long getTransTime() {
        return transTime;
    }

    public void setTransTime(long transTime) {
        this.transTime = transTime;
    }
}
