/*
 * Holds one shipping address: consignee name and phone, province, city and area each as an id-name
 * pair, the detailed address line, a default flag and a shipping fee. It is Serializable, with
 * plain accessors. Ids and names are stored separately, so nothing here keeps a name in step with
 * its id.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

/**
 * 收货地址
 */
public class MallAddress implements Serializable {

    private String id;
    private String consigneeName; //收货人
    private String consigneePhone; //收货人电话
    /**
     * provinceId/provinceName, cityId/cityName and areaId/areaName are three parallel id-name
     * pairs; setting an id leaves the matching name as it was.
     */
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String areaId;
    private String areaName;
    private String detailedAddress; //详细地址
    /**
     * An int, not a boolean; an unset instance reads 0, not 1, so it is not marked as the default
     * address.
     */
    private int isDefault; //1: 默认地址
    /**
     * Double with no sign check; an unset instance reads 0.0.
     */
    private double fee; //运费

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }
}
