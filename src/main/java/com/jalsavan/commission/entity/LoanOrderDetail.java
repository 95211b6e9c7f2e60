/*
 * Carries the full view of one loan order: order and product identifiers, the applicant's name and
 * phone, a nickname and proxyLevel, employee name and phone, the loan amount, two
 * rate-and-commission sets (plain and lv2), a state code and three timestamps kept as strings. It
 * has no behaviour beyond getters and setters, so each field is exactly what the caller last set.
 * Unset numbers read 0 and unset strings read null.
 */
package com.jalsavan.commission.entity;

/**
 * 贷款订单详情
 */
public class LoanOrderDetail {

    /**
     * Named orderNo here, while LoanOrder names its identifier orderId, so bean or JSON mappers
     * keyed by property name treat the two as different properties.
     */
    private String orderNo;
    private String productCode;
    private String productName;
    private String realName;
    private String userPhone;
    private String nickName;
    /**
     * Int level code with no range check; an unset instance reads 0.
     */
    private int proxyLevel;
    private String employeeName;
    private String employeePhone;
    private double investmentAmount;
    /**
     * proportions and commissionMoney pair with lv2Proportions and lv2CommissionMoney as two
     * parallel rate-and-amount sets. This class keeps all four independent, so setting a rate does
     * not update the matching amount.
     */
    private double proportions;
    private double commissionMoney;
    private double lv2Proportions;
    private double lv2CommissionMoney;
    /**
     * State code as an int; its meaning is not defined here, and LoanOrder has a field with the
     * same name and type.
     */
    private int state;
    /**
     * createTime, updateTime and settlementTime are free-form strings that are not parsed or
     * checked, so comparing them as strings only orders them correctly if they are written in a
     * sortable format.
     */
    private String createTime;
    private String updateTime;
    private String settlementTime;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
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

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getProxyLevel() {
        return proxyLevel;
    }

    public void setProxyLevel(int proxyLevel) {
        this.proxyLevel = proxyLevel;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getEmployeePhone() {
        return employeePhone;
    }

    public void setEmployeePhone(String employeePhone) {
        this.employeePhone = employeePhone;
    }

    public double getInvestmentAmount() {
        return investmentAmount;
    }

    public void setInvestmentAmount(double investmentAmount) {
        this.investmentAmount = investmentAmount;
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

    public double getLv2Proportions() {
        return lv2Proportions;
    }

    public void setLv2Proportions(double lv2Proportions) {
        this.lv2Proportions = lv2Proportions;
    }

    public double getLv2CommissionMoney() {
        return lv2CommissionMoney;
    }

    public void setLv2CommissionMoney(double lv2CommissionMoney) {
        this.lv2CommissionMoney = lv2CommissionMoney;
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

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getSettlementTime() {
        return settlementTime;
    }

    public void setSettlementTime(String settlementTime) {
        this.settlementTime = settlementTime;
    }
}
