/*
 * Holds one county with its name and id, and gives the name as the text shown for this item in the
 * pickerview library's picker.
 */
package com.jalsavan.commission.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

public class AddrCounty implements IPickerViewData {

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
