/*
 * Pairs a display name with a choose flag for one filter option, both set at construction.
 */
package com.jalsavan.commission.entity;

/**
 * 无卡商户筛选
 */
public class NocardMerchantFliter {

    private boolean choose;
    private String name;

    /**
     * This is the only constructor, so each option starts with an explicit flag and name.
     */
    public NocardMerchantFliter(boolean choose, String name) {
        this.choose = choose;
        this.name = name;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
