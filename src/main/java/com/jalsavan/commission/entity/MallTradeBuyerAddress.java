/*
 * Holds a delivery contact's name and phone plus two address parts, nested inside MallTradeBuyer.
 */
package com.jalsavan.commission.entity;

/**
 * 买家收货地址
 */
public class MallTradeBuyerAddress {

    private String name;
    private String phone;
    /**
     * address and detailedAddress are separate, and the name and phone here are independent of
     * MallTradeBuyer's own name and phone, so the two pairs can differ.
     */
    private String address;
    private String detailedAddress;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }
}
