package com.jalsavan.commission.entity;

import com.bigkoo.pickerview.c.a_2;

public class AddrCounty implements a_2 {

    private String cou;
    private String couId;

    public String getCou() {
        return cou;
    }

    public void setCou(String cou) {
        this.cou = cou;
    }

    public String getCouId() {
        return couId;
    }

    public void setCouId(String couId) {
        this.couId = couId;
    }

    @Override
    public String getPickerViewText() {
        return cou;
    }
}
