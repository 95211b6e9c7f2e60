/*
 * Gathers a user's extended profile: real name, nickname, ID card number, email, and a region
 * given as province, city and area, each as an id and a name. It also holds a street address and a
 * flag saying whether the profile is complete. Every accessor only reads or writes its own field.
 */
package com.jalsavan.commission.entity;

/**
 * 用户扩展信息
 */
public class UserExt {

    private String realName;
    private String nickName;
    private String idcardNo;
    private String email;
    /**
     * Each region level is stored as a separate id and name. No code here keeps a name matching
     * its id, so whoever changes one must change the other.
     */
    private String provenceId;
    private String provenceName;
    private String cityId;
    private String cityName;
    private String areaId;
    private String areaName;
    private String address;
    /**
     * This flag is stored, not computed. Filling in the other fields does not change it, so it
     * must be set explicitly whenever the profile changes.
     */
    private boolean complete; //资料是否完善

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIdcardNo() {
        return idcardNo;
    }

    public void setIdcardNo(String idcardNo) {
        this.idcardNo = idcardNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProvenceId() {
        return provenceId;
    }

    public void setProvenceId(String provenceId) {
        this.provenceId = provenceId;
    }

    public String getProvenceName() {
        return provenceName;
    }

    public void setProvenceName(String provenceName) {
        this.provenceName = provenceName;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
