/*
 * Models one store group in a cart: the store id and name, a baoYou amount with an isBaoYou int
 * flag, bargain data, a boolean choose flag and the list of MallCartGoods in it. It implements
 * Serializable, so the whole group can be stored or passed.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;
import java.util.List;

public class MallCart implements Serializable {

    /**
     * storeId : 111
     * storeName : TPshop官方旗舰店
     * goodsList : []
     */

    private String storeId;
    private String storeName;
    private double baoYou;
    /**
     * An int rather than a boolean, with no values defined here; it reads 0 when unset.
     */
    private int isBaoYou;
    private String bargainId;
    private double alreadyBargainMoney;

    /**
     * Starts false, the same as the field default, so a new group reads as not chosen until
     * setChoose(true) is called.
     */
    private boolean isChoose = false;

    /**
     * For Java serialization to succeed, this list and its MallCartGoods elements must also be
     * serializable.
     */
    private List<MallCartGoods> goodsList;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * The names isChoose and setChoose follow the JavaBeans form for a boolean property called
     * choose.
     */
    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public List<MallCartGoods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<MallCartGoods> goodsList) {
        this.goodsList = goodsList;
    }

    public double getBaoYou() {
        return baoYou;
    }

    public void setBaoYou(double baoYou) {
        this.baoYou = baoYou;
    }

    public int getIsBaoYou() {
        return isBaoYou;
    }

    public void setIsBaoYou(int isBaoYou) {
        this.isBaoYou = isBaoYou;
    }

    public String getBargainId() {
        return bargainId;
    }

    public void setBargainId(String bargainId) {
        this.bargainId = bargainId;
    }

    public double getAlreadyBargainMoney() {
        return alreadyBargainMoney;
    }

    public void setAlreadyBargainMoney(double alreadyBargainMoney) {
        this.alreadyBargainMoney = alreadyBargainMoney;
    }
}
