/*
 * Holds one bound bank card: card id, bank name, card number, bank icon address and two flags for
 * its state in a list. It is Serializable, with only String and boolean fields.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

/**
 * 银行卡
 */
public class BankCard implements Serializable {

    private String cardId;
    private String bankName;
    private String cardNo; //银行卡号
    private String url; //银行图标
    /**
     * Starts true, so a new card is selectable until setCanChoose(false) is called; onUnbind
     * starts false.
     */
    private boolean canChoose = true; //是否可选
    private boolean onUnbind; //是否处于解绑状态

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCanChoose() {
        return canChoose;
    }

    public void setCanChoose(boolean canChoose) {
        this.canChoose = canChoose;
    }

    public boolean isOnUnbind() {
        return onUnbind;
    }

    public void setOnUnbind(boolean onUnbind) {
        this.onUnbind = onUnbind;
    }
}
