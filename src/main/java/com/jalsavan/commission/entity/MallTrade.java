/*
 * Describes one commission trade entry: an order number, a settlement status code, a creation
 * time, a list of traded goods and a commission amount, each with a plain getter and setter.
 */
package com.jalsavan.commission.entity;

import java.util.List;

public class MallTrade {

    private String orderNo;
    private int settlementStatus;// 结算状态, 0: 结算中, 1:已结算
    /**
     * createTime is a String here rather than the long used by time fields in the other entities.
     * It is stored and returned in whatever text form it was set.
     */
    private String createTime;// 分润时间
    private List<MallTradeGoods> goodsList;

    private double commission;


    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getSettlementStatus() {
        return settlementStatus;
    }

    public void setSettlementStatus(int settlementStatus) {
        this.settlementStatus = settlementStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<MallTradeGoods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<MallTradeGoods> goodsList) {
        this.goodsList = goodsList;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }
}
