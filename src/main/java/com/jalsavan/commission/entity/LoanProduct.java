/*
 * Describes one loan product for a listing: identifiers, name, picture, introduction, a list of
 * label strings, two commission rates (proportions and lv2Proportions), a commission type code and
 * an apply address. It is Serializable, with plain accessors and no validation. The labels list is
 * stored and returned by reference, so mutating it after setLabels changes this product's labels
 * too.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 贷款产品
 */
public class LoanProduct implements Serializable {

    private String productId;
    private String productCode;
    private String productName;
    private String picture;
    private String introduce;
    private List<String> labels; //标签
    private double proportions; //佣金比例
    /**
     * Second rate, stored apart from proportions; nothing here ties the two or limits their range,
     * and LoanOrderDetail has a field with the same name.
     */
    private double lv2Proportions;
    /**
     * Int code with no range check; an unset instance reads 0.
     */
    private int proportionsType; //佣金类型
    private String url; //申请地址

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public double getProportions() {
        return proportions;
    }

    public void setProportions(double proportions) {
        this.proportions = proportions;
    }

    public double getLv2Proportions() {
        return lv2Proportions;
    }

    public void setLv2Proportions(double lv2Proportions) {
        this.lv2Proportions = lv2Proportions;
    }

    public int getProportionsType() {
        return proportionsType;
    }

    public void setProportionsType(int proportionsType) {
        this.proportionsType = proportionsType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
