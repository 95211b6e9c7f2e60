/*
 * Describes one goods line within a trade: name, picture, attribute text, a double unit price, an
 * int count and that line's own commission.
 */
package com.jalsavan.commission.entity;

/**
 * 商城交易商品
 */
public class MallTradeGoods {

    private String goodsName;
    private String goodsPic;
    private String attrs;
    /**
     * No line total is stored, so goodsPrice times goodsNum has to be computed by the caller, with
     * the usual double rounding effects.
     */
    private double goodsPrice;
    private int goodsNum;
    /**
     * Per-line value, separate from the order-level commission in MallTradeDetail.
     */
    private double commission;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public String getAttrs() {
        return attrs;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }
}
