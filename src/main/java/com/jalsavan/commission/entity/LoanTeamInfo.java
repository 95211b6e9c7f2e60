/*
 * Holds one team summary: a nickname and int proxy level, an order count, and three member counts
 * named partnerCount, probationCount and teamCount.
 */
package com.jalsavan.commission.entity;

public class LoanTeamInfo {

    private String nickName;
    private int proxyLevel;
    /**
     * An int here, whereas LoanTeamMember keeps its orderCount as a String.
     */
    private int orderCount;

    /**
     * partnerCount, probationCount and teamCount are set separately; nothing here requires
     * teamCount to equal the sum of the other two.
     */
    private int partnerCount;
    private int probationCount;
    private int teamCount;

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

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getPartnerCount() {
        return partnerCount;
    }

    public void setPartnerCount(int partnerCount) {
        this.partnerCount = partnerCount;
    }

    public int getProbationCount() {
        return probationCount;
    }

    public void setProbationCount(int probationCount) {
        this.probationCount = probationCount;
    }

    public int getTeamCount() {
        return teamCount;
    }

    public void setTeamCount(int teamCount) {
        this.teamCount = teamCount;
    }
}
