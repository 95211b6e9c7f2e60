/*
 * Holds three Strings for one home banner entry, a display name, an image address in picUrl and a
 * target address in url, each read and written through a plain getter and setter.
 */
package com.jalsavan.commission.entity;

/**
 * 商城首页轮播图
 */
public class MallHomeBanner {

    private String name;
    private String picUrl;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
