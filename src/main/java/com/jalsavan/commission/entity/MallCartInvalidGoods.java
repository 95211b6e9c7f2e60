/*
 * Holds the reduced view of a cart line that is no longer valid: id, name, picture, spec text and
 * sale price only. Compared with MallCartGoods it has no quantity, stock or selection flag, and it
 * names its spec field goodsAttr rather than goodsAttrs.
 */
package com.jalsavan.commission.entity;

/**
 * 购物车失效商品
 */
public class MallCartInvalidGoods {

    private String id;
    private String goodsName;
    private String goodsPic;
    private String goodsAttr;
    private double salePrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public void setGoodsAttr(String goodsAttr) {
        this.goodsAttr = goodsAttr;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }
}
