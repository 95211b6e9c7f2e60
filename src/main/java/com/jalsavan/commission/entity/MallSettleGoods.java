/*
 * Describes one goods entry in an order request, naming a cart record, a goods id, a count and a
 * sku id, all stored as given.
 */
package com.jalsavan.commission.entity;

/**
 * 下单商品参数
 */
public class MallSettleGoods {

    private String cartId; //购物车记录ID
    private String goodsId; //商品ID
    /**
     * Int default 0 when unset; zero or negative counts are not rejected here.
     */
    private int goodsNum; //商品数量
    private String skuId; //规格ID

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }
}
