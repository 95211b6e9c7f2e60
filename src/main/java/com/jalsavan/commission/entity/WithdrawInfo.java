/*
 * Reports a user's withdrawal figures: an amount, the balance, the amount already withdrawn and
 * the amount still being withdrawn. Each figure is stored as given; none is derived from the
 * others.
 */
package com.jalsavan.commission.entity;

/**
 * 提现信息
 */
public class WithdrawInfo {

    private double amount;
    private double balance; //余额
    private double withdraw; //已提现
    private double withdrawApply; //提现中

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(double withdraw) {
        this.withdraw = withdraw;
    }

    public double getWithdrawApply() {
        return withdrawApply;
    }

    public void setWithdrawApply(double withdrawApply) {
        this.withdrawApply = withdrawApply;
    }
}
