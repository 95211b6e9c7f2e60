/*
 * Models the top level of the address tree: a province name and id plus a list of AddrCity
 * children, each of which holds its own county list.
 */
package com.jalsavan.commission.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class AddrProvince implements IPickerViewData {

    /**
     * pro : 广东省
     * proId : 00086
     * cityArray : []
     */

    private String pro;
    private String proId;
    /**
     * The getter and setter pass the same list reference, so changes made through the getter alter
     * this province's cities.
     */
    private List<AddrCity> cityArray;

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public List<AddrCity> getCityArray() {
        return cityArray;
    }

    public void setCityArray(List<AddrCity> cityArray) {
        this.cityArray = cityArray;
    }

    /**
     * Supplies pro as the picker label, or null when it was never set.
     */
    @Override
    public String getPickerViewText() {
        return pro;
    }
}
