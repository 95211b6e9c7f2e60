/*
 * Holds one supported bank as a name and an icon address; it carries the same content as
 * BankCardMatch but names the field bankName.
 */
package com.jalsavan.commission.entity;

/**
 * 支持的银行
 */
public class BankSupport {

    private String bankName;
    private String url; //银行图标

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
