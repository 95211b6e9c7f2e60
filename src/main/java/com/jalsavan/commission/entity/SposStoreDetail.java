/*
 * Describes one store (names, contacts, two addresses, MCC name, two union-participation flags and
 * images), all stored as plain values with no checks.
 */
package com.jalsavan.commission.entity;

import java.util.List;

public class SposStoreDetail {
    private String stoeNm;     //商户名称
    private String stoeCntTel; //商户联系人电话
    private String stoeCntNm;  //商户联系人姓名
    /**
     * Separate from stoeAdds below, so each address is set on its own and neither falls back to
     * the other.
     */
    private String adds;  //门店地址
    private String mccNm;  //mcc名称
    /**
     * A second String flag beside trmRec with its own accessors; setting one leaves the other
     * untouched.
     */
    private String scanTrmRec;
    private String stoeAdds;       //商户地址
    /**
     * A String here but an int in SposProductDetail, so moving it between them needs a conversion.
     */
    private String trmRec;       //参加银联
    /**
     * The setter stores the caller's list reference and the getter returns it, so both share one
     * list; null until set.
     */
    private List<SposDetailPic> images;

    public String getAdds() {
        return adds;
    }

    public void setAdds(String adds) {
        this.adds = adds;
    }

    public String getStoeNm() {
        return stoeNm;
    }

    public void setStoeNm(String stoeNm) {
        this.stoeNm = stoeNm;
    }

    public String getStoeCntTel() {
        return stoeCntTel;
    }

    public void setStoeCntTel(String stoeCntTel) {
        this.stoeCntTel = stoeCntTel;
    }

    public String getStoeCntNm() {
        return stoeCntNm;
    }

    public void setStoeCntNm(String stoeCntNm) {
        this.stoeCntNm = stoeCntNm;
    }

    public String getMccNm() {
        return mccNm;
    }

    public void setMccNm(String mccNm) {
        this.mccNm = mccNm;
    }

    public String getStoeAdds() {
        return stoeAdds;
    }

    public void setStoeAdds(String stoeAdds) {
        this.stoeAdds = stoeAdds;
    }

    public List<SposDetailPic> getImages() {
        return images;
    }

    public void setImages(List<SposDetailPic> images) {
        this.images = images;
    }

    public String getScanTrmRec() {
        return scanTrmRec;
    }

    public void setScanTrmRec(String scanTrmRec) {
        this.scanTrmRec = scanTrmRec;
    }

    public String getTrmRec() {
        return trmRec;
    }

    public void setTrmRec(String trmRec) {
        this.trmRec = trmRec;
    }
}
