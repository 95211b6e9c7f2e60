/*
 * Holds the bank found for a card number: its name, in a field named bank_name, and its icon
 * address.
 */
package com.jalsavan.commission.entity;

/**
 * 卡号匹配的银行
 */
public class BankCardMatch {

    private String bank_name; //银行名称
    private String url; //银行图标

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
