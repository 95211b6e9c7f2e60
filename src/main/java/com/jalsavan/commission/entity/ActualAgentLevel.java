/*
 * Holds three int counters, zhongduan, daikuan and shop, each read and written only through its
 * own getter and setter pair with no checks.
 */
package com.jalsavan.commission.entity;

public class ActualAgentLevel {

    //中端
    private int zhongduan;
    //贷款
    private int daikuan;
    /**
     * Like the other two counters, this reads 0 until setShop is called.
     */
    private int shop;

    public int getZhongduan() {
        return zhongduan;
    }

    public void setZhongduan(int zhongduan) {
        this.zhongduan = zhongduan;
    }

    public int getDaikuan() {
        return daikuan;
    }

    public void setDaikuan(int daikuan) {
        this.daikuan = daikuan;
    }

    public int getShop() {
        return shop;
    }

    public void setShop(int shop) {
        this.shop = shop;
    }
}
