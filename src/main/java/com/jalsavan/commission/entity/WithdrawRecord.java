/*
 * One row in a list of withdrawals. It holds the record id, the card used (its id, bank name,
 * number and bank icon), the amount, a cash type, two state codes and the creation time. Amounts
 * and times are numbers here, while WithdrawRecordDetail holds the same kinds of values as
 * preformatted text.
 */
package com.jalsavan.commission.entity;

/**
 * 提现记录
 */
public class WithdrawRecord {

    /**
     * Record id, kept separate from cardId, which names the bank card the money went to.
     */
    private String id;
    private String cardId;
    private String bankName;
    private String cardNo;
    private String url; //银行图标
    private double presentMoney; //提现金额
    /**
     * The values of cashType, state and hfState are not defined in this class. They are raw
     * integers passed through from the data source.
     */
    private int cashType;
    private int state;
    private int hfState;
    /**
     * A long timestamp. If it is in milliseconds, DateUtils.format(long) turns it into yyyy-MM-dd
     * HH:mm:ss for display.
     */
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public double getPresentMoney() {
        return presentMoney;
    }

    public void setPresentMoney(double presentMoney) {
        this.presentMoney = presentMoney;
    }

    public int getCashType() {
        return cashType;
    }

    public void setCashType(int cashType) {
        this.cashType = cashType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getHfState() {
        return hfState;
    }

    public void setHfState(int hfState) {
        this.hfState = hfState;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
