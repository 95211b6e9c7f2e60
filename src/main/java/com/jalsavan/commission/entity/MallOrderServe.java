/*
 * Holds a summary of one after-sale record: its number, an int status and the list of goods it
 * covers. The goods getter and setter pass the list reference through without copying.
 */
package com.jalsavan.commission.entity;

import java.util.List;

public class MallOrderServe {

    private String afterSaleNo;
    private int status;
    private List<MallOrderGoods> goods;

    public String getAfterSaleNo() {
        return afterSaleNo;
    }

    public void setAfterSaleNo(String afterSaleNo) {
        this.afterSaleNo = afterSaleNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<MallOrderGoods> getGoods() {
        return goods;
    }

    public void setGoods(List<MallOrderGoods> goods) {
        this.goods = goods;
    }
}
