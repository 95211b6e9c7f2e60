/*
 * Groups an account's two money figures, balance and totalCommission, with bank card details: card
 * number, bank name, phone, province and city ids, and a name. Each field is read and written only
 * through its own getter and setter.
 */
package com.jalsavan.commission.entity;

/**
 * All bank fields, the province and city ids included, are Strings, so ids keep any leading zeros.
 */
public class LoanMoneyInfo {
    /**
     * 余额
     */
    private double balance;
    /**
     * 累计提现
     */
    private double totalCommission;
    /**
     * 银行卡号
     */
    private String cardNo;
    /*
     * 开户银行
     */
    private String bankName;
    /**
     * 银行卡手机号
     */
    private String userPhone;
    /**
     * 银行卡省
     */
    private String bankProvenceId;
    /**
     * 银行卡城市
     */
    private String bankCityId;
    /**
     * 名字
     */
    private String userName;


    /**
     * Returns the balance as a double, so sums built from it can show binary rounding; for
     * example, 0.1 plus 0.2 reads 0.30000000000000004.
     */
    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getTotalCommission() {
        return totalCommission;
    }

    public void setTotalCommission(double totalCommission) {
        this.totalCommission = totalCommission;
    }

    /**
     * Returns the full card number as stored; this class does no masking.
     */
    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    /**
     * Returns the province id string; nothing here checks it against bankCityId.
     */
    public String getBankProvenceId() {
        return bankProvenceId;
    }

    public void setBankProvenceId(String bankProvenceId) {
        this.bankProvenceId = bankProvenceId;
    }

    public String getBankCityId() {
        return bankCityId;
    }

    public void setBankCityId(String bankCityId) {
        this.bankCityId = bankCityId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
