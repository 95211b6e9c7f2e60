/*
 * Pairs a display name with an int payType, with no selection flag, unlike MallPayMode.
 */
package com.jalsavan.commission.entity;

/**
 * 支付方式
 */
public class PayMode {

    private String name;
    private int payType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
