/*
 * Holds one terminal application as a serializable bean: the applicant's nickname, the province,
 * city and area names, a street address, an integer state and a creation time. Each field has a
 * plain getter and setter that store the value exactly as given, with no checks.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

/**
 * 终端申请
 */
public class TerminalApply implements Serializable {

    private String nickName;
    private String provenceName;
    private String cityName;
    private String areaName;
    private String address;
    /**
     * The meaning of each state value is not defined here. Callers pass the raw integer through.
     */
    private int state;
    private long createTime;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProvenceName() {
        return provenceName;
    }

    public void setProvenceName(String provenceName) {
        this.provenceName = provenceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
