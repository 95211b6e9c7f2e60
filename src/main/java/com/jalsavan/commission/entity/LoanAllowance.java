/*
 * Describes one order-based allowance entry: who it concerns (nickName, proxyLevel), the order
 * (orderNo, orderId, productName), when it was created, and two money amounts, commissionMoney and
 * subsidy.
 */
package com.jalsavan.commission.entity;

public class LoanAllowance {

    private String nickName;
    /**
     * orderNo and orderId are separate Strings, and nothing here keeps them consistent with each
     * other.
     */
    private String orderNo;
    private double commissionMoney;
    private String orderId;
    /**
     * An int level with no values defined here; it is 0 if never set.
     */
    private int proxyLevel;
    /**
     * A long stamp whose unit is not fixed by this class.
     */
    private long createTime;
    /**
     * Kept apart from commissionMoney; no code here adds the two together.
     */
    private double subsidy;
    private String productName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProxyLevel() {
        return proxyLevel;
    }

    public void setProxyLevel(int proxyLevel) {
        this.proxyLevel = proxyLevel;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public double getCommissionMoney() {
        return commissionMoney;
    }

    public void setCommissionMoney(double commissionMoney) {
        this.commissionMoney = commissionMoney;
    }

    public double getSubsidy() {
        return subsidy;
    }

    public void setSubsidy(double subsidy) {
        this.subsidy = subsidy;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
