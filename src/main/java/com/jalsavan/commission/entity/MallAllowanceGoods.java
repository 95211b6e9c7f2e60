/*
 * Describes one goods line in an allowance listing: name, picture, spec text, unit price, quantity
 * and commission. Price and commission are independent doubles, and nothing here derives the
 * commission from price times quantity, so the stored value is whatever the caller set. The class
 * is not Serializable.
 */
package com.jalsavan.commission.entity;

/**
 * 商城津贴商品
 */
public class MallAllowanceGoods {

    private String goodsName;
    private String goodsPic;
    private String attrs; //规格
    private double goodsPrice;
    /**
     * Int quantity with no bounds check.
     */
    private int goodsNum;
    private double goodsCommission; //佣金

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

    public double getGoodsCommission() {
        return goodsCommission;
    }

    public void setGoodsCommission(double goodsCommission) {
        this.goodsCommission = goodsCommission;
    }
}
