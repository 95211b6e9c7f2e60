/*
 * Holds one merchant's rates and settlement details: debit, credit and three scan rates, a debit
 * cap, bank account, identity data, card and transaction types, settlement sign, union flag and
 * images. Every rate and amount is a String, so any calculation must parse it first, and a blank
 * or malformed value only fails at that point. Fields change only through unchecked setters, with
 * ints defaulting to 0 and references to null.
 */
package com.jalsavan.commission.entity;

import java.util.List;

/**
 * 费率
 */
public class SposProductDetail {
    private String merchantStoeId;  //商户号
    /**
     * Kept as text exactly as given, and this class neither parses nor checks its format.
     */
    private String feeRat;    //借记卡费率
    private String feeRat1;    //贷记卡费率
    /**
     * A String, so comparing it with a computed fee needs parsing; it is null when no cap was set.
     */
    private String  maxFeeAmt; //借记卡封顶值(单位元)
    /**
     * The three scan rates differ only by a numeric suffix, so the trailing comments are what tell
     * them apart.
     */
    private String  feeRatScan;         //支付宝
    private String  feeRat1Scan;        //微信
    private String  feeRat2Scan;        //银联二维码

    /**
     * The same bank-account field names appear in SposEntryEdit, also as Strings, so values copy
     * across unchanged.
     */
    private String stlOac;    //银行卡号
    private String wcLbnkNo;  //联行号
    private String wcLbnkNm;  //开户行
    private String bnkAcnm;   //银行账户名称
    private String crpExpDtTmp; //法人身份证有效期
    /**
     * Text, and no fixed set of allowed values is defined here.
     */
    private String  cardTyp;  //对私对公
    /**
     * A single String despite the plural name, and this class does not split it.
     */
    private  String  tranTyps;    //交易类型
    private String  icrpIdNo;    //法人身份证号
    /**
     * An int that reads 0 when unset.
     */
    private int stlSign;      //结算标识
    /**
     * An int here, while SposEntryEdit and SposStoreDetail keep trmRec as a String, so copies
     * between them need a conversion.
     */
    private int trmRec;//参加银联状态
    /**
     * The setter keeps the caller's list itself, so later changes to that list are visible here;
     * null until set.
     */
    private List<SposDetailPic> images;

    public List<SposDetailPic> getImages() {
        return images;
    }

    public void setImages(List<SposDetailPic> images) {
        this.images = images;
    }

    public int getStlSign() {
        return stlSign;
    }

    public void setStlSign(int stlSign) {
        this.stlSign = stlSign;
    }

    public String getBnkAcnm() {
        return bnkAcnm;
    }

    public void setBnkAcnm(String bnkAcnm) {
        this.bnkAcnm = bnkAcnm;
    }

    public String getCardTyp() {
        return cardTyp;
    }

    public void setCardTyp(String cardTyp) {
        this.cardTyp = cardTyp;
    }

    public String getCrpExpDtTmp() {
        return crpExpDtTmp;
    }

    public void setCrpExpDtTmp(String crpExpDtTmp) {
        this.crpExpDtTmp = crpExpDtTmp;
    }

    public String getFeeRat() {
        return feeRat;
    }

    public void setFeeRat(String feeRat) {
        this.feeRat = feeRat;
    }

    public String getFeeRat1() {
        return feeRat1;
    }

    public void setFeeRat1(String feeRat1) {
        this.feeRat1 = feeRat1;
    }

    public String getFeeRat1Scan() {
        return feeRat1Scan;
    }

    public void setFeeRat1Scan(String feeRat1Scan) {
        this.feeRat1Scan = feeRat1Scan;
    }

    public String getFeeRat2Scan() {
        return feeRat2Scan;
    }

    public void setFeeRat2Scan(String feeRat2Scan) {
        this.feeRat2Scan = feeRat2Scan;
    }

    public String getFeeRatScan() {
        return feeRatScan;
    }

    public void setFeeRatScan(String feeRatScan) {
        this.feeRatScan = feeRatScan;
    }

    public String getIcrpIdNo() {
        return icrpIdNo;
    }

    public void setIcrpIdNo(String icrpIdNo) {
        this.icrpIdNo = icrpIdNo;
    }

    public String getMaxFeeAmt() {
        return maxFeeAmt;
    }

    public void setMaxFeeAmt(String maxFeeAmt) {
        this.maxFeeAmt = maxFeeAmt;
    }

    public String getMerchantStoeId() {
        return merchantStoeId;
    }

    public void setMerchantStoeId(String merchantStoeId) {
        this.merchantStoeId = merchantStoeId;
    }

    public String getStlOac() {
        return stlOac;
    }

    public void setStlOac(String stlOac) {
        this.stlOac = stlOac;
    }

    public String getTranTyps() {
        return tranTyps;
    }

    public void setTranTyps(String tranTyps) {
        this.tranTyps = tranTyps;
    }

    public int getTrmRec() {
        return trmRec;
    }

    public void setTrmRec(int trmRec) {
        this.trmRec = trmRec;
    }

    public String getWcLbnkNo() {
        return wcLbnkNo;
    }

    public void setWcLbnkNo(String wcLbnkNo) {
        this.wcLbnkNo = wcLbnkNo;
    }

    public String getWcLbnkNm() {
        return wcLbnkNm;
    }

    public void setWcLbnkNm(String wcLbnkNm) {
        this.wcLbnkNm = wcLbnkNm;
    }
}
