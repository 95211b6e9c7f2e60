/*
 * Pairs a merchant's institution and merchant numbers with one store's name and address, as four
 * plain strings that stay null until set.
 */
package com.jalsavan.commission.entity;

public class SposStore {
    private String merchantId;  //机构号
    /**
     * Uses the same field name as SposMer and SposProductDetail, but nothing here links the
     * objects beyond equal values.
     */
    private String merchantStoeId;//商户号
    private String stoeNm;   //门店名称
    private String stoeAdds; //门店地址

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

    public String getStoeNm() {
        return stoeNm;
    }

    public void setStoeNm(String stoeNm) {
        this.stoeNm = stoeNm;
    }

    public String getStoeAdds() {
        return stoeAdds;
    }

    public void setStoeAdds(String stoeAdds) {
        this.stoeAdds = stoeAdds;
    }
}
