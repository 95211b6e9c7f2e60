/*
 * Groups the four String fields of an order's delivery details, a consignee name and phone plus
 * two address parts, with no validation or formatting.
 */
package com.jalsavan.commission.entity;

/**
 * 订单收货信息
 */
public class MallOrderDetailExtra {

    private String consigneeName;
    private String consigneePhone;
    /**
     * shippingAddress and detailedAddress are kept apart, so a full address line has to be joined
     * by the caller; either may be null if never set.
     */
    private String shippingAddress;
    private String detailedAddress;

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }
}
