/*
 * Pairs an int payType with a choose flag that starts false; unlike PayMode it has no name field.
 */
package com.jalsavan.commission.entity;

/**
 * 支付方式
 */
public class MallPayMode {

    private int payType;
    private boolean choose;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
