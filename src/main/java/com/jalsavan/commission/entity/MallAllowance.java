/*
 * Describes one mall allowance entry: an id, an agent name, a long creation time, two double
 * amounts (commission and inviterReward) and the list of MallAllowanceGoods it covers.
 */
package com.jalsavan.commission.entity;

import java.util.List;

public class MallAllowance {

    private String id;
    private String agentName;
    private long createTime;
    private double commission;
    /**
     * Kept apart from commission; nothing here derives one from the other.
     */
    private double inviterReward;
    /**
     * The getter and setter pass the same list reference, so callers that modify it change this
     * object's list; it is null until set.
     */
    private List<MallAllowanceGoods> goodsList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public double getInviterReward() {
        return inviterReward;
    }

    public void setInviterReward(double inviterReward) {
        this.inviterReward = inviterReward;
    }

    public List<MallAllowanceGoods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<MallAllowanceGoods> goodsList) {
        this.goodsList = goodsList;
    }
}
