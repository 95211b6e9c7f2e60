/*
 * Describes one goods line in an order, covering identity, picture, attribute text, unit price and
 * quantity, plus after-sale, review and selection state. It is Serializable, so instances can be
 * passed through Java serialization as a whole. No line total is stored, so price times count is
 * left to callers.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

/**
 * 订单商品
 */
public class MallOrderGoods implements Serializable {

    private String orderGoodsId;
    private String goodsId;
    private String goodsName;
    private String goodsPic;
    private String attrs;
    /**
     * goodsPrice is a double and goodsNum an int; a caller-side total is open to floating-point
     * error, e.g. 0.1 times 3 gives 0.30000000000000004.
     */
    private double goodsPrice;
    private int goodsNum;
    /**
     * Left at its int default of 0 until set, which by the note above means a new instance reads
     * as eligible.
     */
    private int canReturn; //0: 可申请售后
    /**
     * The initializer makes every new instance start at 1; setScore stores any int it is given
     * without checking it against the 1 to 3 range.
     */
    private int score = 1; //评分: 1好评 2中评 3差评，默认好评
    private String commentContent; //评价内容
    /**
     * Starts false; exposed through isChoose and setChoose under the boolean accessor convention.
     */
    private boolean choose;

    public String getOrderGoodsId() {
        return orderGoodsId;
    }

    public void setOrderGoodsId(String orderGoodsId) {
        this.orderGoodsId = orderGoodsId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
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

    public int getCanReturn() {
        return canReturn;
    }

    public void setCanReturn(int canReturn) {
        this.canReturn = canReturn;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
