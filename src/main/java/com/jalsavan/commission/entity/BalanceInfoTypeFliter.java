/*
 * Holds one option of the balance-type filter: whether it is chosen, its label and its int type
 * code, all set at once by the only constructor.
 */
package com.jalsavan.commission.entity;

/**
 * 余额明细类型筛选
 */
public class BalanceInfoTypeFliter {

    /**
     * Changeable through setChoose, so a list can flip the selection in place.
     */
    private boolean choose;
    private String name;
    private int type;

    public BalanceInfoTypeFliter(boolean choose, String name, int type) {
        this.choose = choose;
        this.name = name;
        this.type = type;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
