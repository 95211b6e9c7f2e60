/*
 * Holds one home-page carousel image: title, image address and where a tap leads, the same three
 * text fields as Advert but without the position code.
 */
package com.jalsavan.commission.entity;

/**
 * 首页轮播图
 */
public class HomeBanner {

    private String title;
    private String picUrl;
    private String redirectUrl;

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
}
