/*
 * Holds one team member row: a nickname, an order count and an int proxy level.
 */
package com.jalsavan.commission.entity;

public class LoanTeamMember {
    private String nickName;
    /**
     * A String, not an int, so it is null until set and must be parsed before any arithmetic.
     */
    private String orderCount;
    private int proxyLevel;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public int getProxyLevel() {
        return proxyLevel;
    }

    public void setProxyLevel(int proxyLevel) {
        this.proxyLevel = proxyLevel;
    }
}
