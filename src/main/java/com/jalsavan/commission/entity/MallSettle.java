/*
 * Collects the parameters for placing an order: a source, an address id, an agent id and the list
 * of MallSettleGoods to be bought. All four are plain values set by the caller, and none is
 * checked here.
 */
package com.jalsavan.commission.entity;

import java.util.List;

/**
 * 下单参数
 */
public class MallSettle {

    private String source; //来源
    private String addressId; //收货地址ID
    private String agentId; //经销商主营商城id
    /**
     * Null until set; each MallSettleGoods in it carries its own cart id, goods id, count and sku
     * id.
     */
    private List<MallSettleGoods> goodsList;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public List<MallSettleGoods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<MallSettleGoods> goodsList) {
        this.goodsList = goodsList;
    }
}
