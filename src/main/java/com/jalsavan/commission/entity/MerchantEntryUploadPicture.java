/*
 * Holds one picture slot: a tip text, a picture, its id and a showDel flag, all fixed at
 * construction and changeable through setters.
 */
package com.jalsavan.commission.entity;

/**
 * 商户入驻上传图片
 */
public class MerchantEntryUploadPicture {

    private String tip;
    private String pic;
    private String picId;
    private boolean showDel;

    /**
     * This is the only constructor, so all four values must be supplied up front, and the class
     * cannot be built with no arguments.
     */
    public MerchantEntryUploadPicture(String tip, String pic, String picId, boolean showDel) {
        this.tip = tip;
        this.pic = pic;
        this.picId = picId;
        this.showDel = showDel;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public boolean isShowDel() {
        return showDel;
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }
}
