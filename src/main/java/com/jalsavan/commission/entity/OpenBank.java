/*
 * Represents one bank entry for a picker list. It stores a name and a number string and, as an
 * IPickerViewData, returns the name as the text the picker shows.
 */
package com.jalsavan.commission.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

public class OpenBank implements IPickerViewData {

    private String lbnk_nm;
    private String wc_lbnk_no;

    public String getLbnk_nm() {
        return lbnk_nm;
    }

    public void setLbnk_nm(String lbnk_nm) {
        this.lbnk_nm = lbnk_nm;
    }

    public String getWc_lbnk_no() {
        return wc_lbnk_no;
    }

    public void setWc_lbnk_no(String wc_lbnk_no) {
        this.wc_lbnk_no = wc_lbnk_no;
    }

    @Override
    public String getPickerViewText() {
        return this.lbnk_nm;
    }

}
