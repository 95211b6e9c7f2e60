/*
 * Carries a summary of seven figures as Strings: team and invite counts, order money and counts, a
 * subsidy and invite money. It implements Serializable, so the whole object can be stored or
 * passed through Java serialization.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

/**
 * Every field is a String, so any arithmetic needs parsing first, and a field that was never set
 * stays null rather than 0.
 */
public class LoanInfo implements Serializable {
    private String teamNum;
    private String invateNum;
    private String orderMoney;
    /**
     * orderCount and totalOrderCont are distinct fields, and nothing here relates one to the
     * other.
     */
    private String orderCount;
    private String subsidy;
    private String totalOrderCont;
    private String invateMoney;

    public String getInvateNum() {
        return invateNum;
    }

    public void setInvateNum(String invateNum) {
        this.invateNum = invateNum;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getSubsidy() {
        return subsidy;
    }

    public void setSubsidy(String subsidy) {
        this.subsidy = subsidy;
    }

    public String getTeamNum() {
        return teamNum;
    }

    public void setTeamNum(String teamNum) {
        this.teamNum = teamNum;
    }

    public String getTotalOrderCont() {
        return totalOrderCont;
    }

    public void setTotalOrderCont(String totalOrderCont) {
        this.totalOrderCont = totalOrderCont;
    }

    public String getInvateMoney() {
        return invateMoney;
    }

    public void setInvateMoney(String invateMoney) {
        this.invateMoney = invateMoney;
    }
}
