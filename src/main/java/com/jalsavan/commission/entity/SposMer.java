/*
 * Summarises one merchant record (two merchant identifiers, a name, a licence number, a second
 * institution id, a remark, entry method, state and archive time), all stored through unchecked
 * accessors with ints and longs defaulting to 0 and strings to null.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

public class SposMer implements Serializable {
    /**
     * Separate from mercId below although both carry the same description; each has its own
     * accessors, and neither is derived from the other.
     */
    private String merchantId;  //机构号
    private String merchantStoeId;//商户号
    /**
     * The same field name appears in SposEntryEdit, where it is described as the legal person's
     * name rather than the merchant name, so check which value a caller puts here.
     */
    private String crpNm;     //商户名称
    /**
     * Text kept as given; only this one licence field exists here, while SposEntryEdit has two.
     */
    private String bseLiceNm; //营业执照号
    private String mercId;  //机构号
    private String remark;  //备注信息
    /**
     * An int that reads 0 when unset, with no allowed values defined in this class.
     */
    private int incomType;  //入账方式
    private int state;  //状态
    /**
     * A long with no unit fixed here; 0 means it was never set.
     */
    private long createTime; //归档时间

    public String getBseLiceNm() {
        return bseLiceNm;
    }

    public void setBseLiceNm(String bseLiceNm) {
        this.bseLiceNm = bseLiceNm;
    }

    public String getCrpNm() {
        return crpNm;
    }

    public void setCrpNm(String crpNm) {
        this.crpNm = crpNm;
    }

    public String getMercId() {
        return mercId;
    }

    public void setMercId(String mercId) {
        this.mercId = mercId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIncomType() {
        return incomType;
    }

    public void setIncomType(int incomType) {
        this.incomType = incomType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantStoeId() {
        return merchantStoeId;
    }

    public void setMerchantStoeId(String merchantStoeId) {
        this.merchantStoeId = merchantStoeId;
    }
}
