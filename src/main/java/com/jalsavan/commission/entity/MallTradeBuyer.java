/*
 * Holds a buyer's name, nick name and phone together with a nested MallTradeBuyerAddress, all set
 * through plain setters.
 */
package com.jalsavan.commission.entity;

/**
 * 商城交易买家
 */
public class MallTradeBuyer {

    private String name;
    private String nickName;
    private String phone;
    /**
     * Null until setAddress is called, so a chain such as getAddress().getPhone() throws
     * NullPointerException unless it is checked first.
     */
    private MallTradeBuyerAddress address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public MallTradeBuyerAddress getAddress() {
        return address;
    }

    public void setAddress(MallTradeBuyerAddress address) {
        this.address = address;
    }
}
