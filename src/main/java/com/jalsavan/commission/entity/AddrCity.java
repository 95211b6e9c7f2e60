/*
 * Models one city node in a nested address tree: a city name, an id string and a list of county
 * entries. It supplies its name to a picker view through IPickerViewData.
 */
package com.jalsavan.commission.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class AddrCity implements IPickerViewData {

    /**
     * cit : 长沙市
     * citId : 00094094
     * couArray : []
     */

    private String cit;
    /**
     * Kept as a String, so leading zeros in ids like the documented sample stay intact.
     */
    private String citId;
    private List<AddrCounty> couArray;

    public String getCit() {
        return cit;
    }

    public void setCit(String cit) {
        this.cit = cit;
    }

    public String getCitId() {
        return citId;
    }

    public void setCitId(String citId) {
        this.citId = citId;
    }

    public List<AddrCounty> getCouArray() {
        return couArray;
    }

    public void setCouArray(List<AddrCounty> couArray) {
        this.couArray = couArray;
    }

    /**
     * The picker shows the city name, and gets null when cit was never set.
     */
    @Override
    public String getPickerViewText() {
        return cit;
    }
}
