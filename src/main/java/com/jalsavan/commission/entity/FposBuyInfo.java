/*
 * Holds the purchase details of a terminal: title, text, unit price, per-application limit and two
 * image addresses. It is Serializable, and its fields are only Strings, a double and an int.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

/**
 * 终端购买信息
 */
public class FposBuyInfo implements Serializable {

    private String title;
    private String content;
    private double price; //单价
    /**
     * Only stored here; nothing in this class compares a requested quantity with it.
     */
    private int applyLimitNum; //申请上限
    private String sImgUrl; //小图
    private String detailImgUrl; //详情图

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getApplyLimitNum() {
        return applyLimitNum;
    }

    public void setApplyLimitNum(int applyLimitNum) {
        this.applyLimitNum = applyLimitNum;
    }

    /**
     * The accessors are named getsImgUrl and setsImgUrl, matching the sImgUrl field as written.
     */
    public String getsImgUrl() {
        return sImgUrl;
    }

    public void setsImgUrl(String sImgUrl) {
        this.sImgUrl = sImgUrl;
    }

    public String getDetailImgUrl() {
        return detailImgUrl;
    }

    public void setDetailImgUrl(String detailImgUrl) {
        this.detailImgUrl = detailImgUrl;
    }
}
