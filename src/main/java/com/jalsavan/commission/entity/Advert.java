/*
 * Holds one advert: a title, an image address, where a tap leads, and an int position code.
 */
package com.jalsavan.commission.entity;

/**
 * 广告
 */
public class Advert {

    private String title;
    private String picUrl; //广告图片
    private String redirectUrl; //跳转地址
    /**
     * Stored as a raw int with no check, so a value outside the listed codes is kept as given.
     */
    private int advertPosition; //广告位置: 2首页弹窗, 3启动页

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public int getAdvertPosition() {
        return advertPosition;
    }

    public void setAdvertPosition(int advertPosition) {
        this.advertPosition = advertPosition;
    }
}
