/*
 * Carries one transaction line with plain getters and setters: a merchant name and user id, the
 * trader's name, a level and trade type as text, the amount, a transaction time and the
 * commission.
 */
package com.jalsavan.commission.entity;

public class NocardTrade {

    private String merName; // 商户姓名，不展示
    private String id; // 用户id，不展示
    private String realName;// 交易人姓名
    /**
     * level and tradeType are free Strings rather than codes. The setters accept any text, so
     * comparisons must match the exact strings used.
     */
    private String level; // 商户等级
    private String tradeType; //代理商交易,直属商户交易,间接商户交易
    private double tradeAmount;// 交易金额
    /**
     * transTime is a long, unlike the String times in some other entities.
     */
    private long transTime; // 交易时间
    private double commissionMoney;// 佣金
    /**
     * hpMerCode is carried through as set and stays null until set.
     */
    private String hpMerCode;

    public String getHpMerCode() {
        return hpMerCode;
    }

    public void setHpMerCode(String hpMerCode) {
        this.hpMerCode = hpMerCode;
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

    public double getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(double tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public String getMerName() {
        return merName;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
