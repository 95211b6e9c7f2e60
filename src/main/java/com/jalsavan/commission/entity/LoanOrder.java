/*
 * Summarises one loan order for a list: ids and names as strings, the loan amount, commission
 * amount and rate as doubles, and the commission type and state as int codes. The accessors store
 * and return values unchanged, so no relation between amount, rate and commission is enforced
 * here. createTime is kept as a string, not a time type.
 */
package com.jalsavan.commission.entity;

/**
 * 贷款订单
 */
public class LoanOrder {

    private String orderId;
    private String productName;
    private String realName;
    private double investmentAmount; //贷款金额
    private double commissionMoney; //佣金
    /**
     * Stored as given; nothing here says whether it is a fraction or a percentage, or checks it
     * against commissionMoney.
     */
    private double proportions; //佣金比例
    /**
     * proportionsType and state are int codes whose values this class does not define; an unset
     * instance reads 0 for both.
     */
    private int proportionsType; //佣金类型
    private int state;
    private String createTime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public double getInvestmentAmount() {
        return investmentAmount;
    }

    public void setInvestmentAmount(double investmentAmount) {
        this.investmentAmount = investmentAmount;
    }

    public double getCommissionMoney() {
        return commissionMoney;
    }

    public void setCommissionMoney(double commissionMoney) {
        this.commissionMoney = commissionMoney;
    }

    public double getProportions() {
        return proportions;
    }

    public void setProportions(double proportions) {
        this.proportions = proportions;
    }

    public int getProportionsType() {
        return proportionsType;
    }

    public void setProportionsType(int proportionsType) {
        this.proportionsType = proportionsType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
