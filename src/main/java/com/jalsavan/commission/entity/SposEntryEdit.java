/*
 * Holds the full form for one merchant entry: merchant and store identity, MCC data, legal-person
 * and business-licence data, settlement bank account, onboarding flags, state and attached images.
 * Every field is read and written through a plain getter and setter with no checks, so blank, null
 * or malformed values pass straight through. Ints and longs default to 0 and references to null.
 * Several field names also appear in SposMer, SposProductDetail and SposStoreDetail, in some cases
 * with a different type.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class layout and any field
 * change alters it.
 */
public class SposEntryEdit implements Serializable {
    private String agentNo; //代理商
    private String mercId;  //机构号
    private String stoeId;  //商户号
    /**
     * Text rather than a number, so leading zeros and length are kept exactly as given.
     */
    private String logNo;   //流水号
    private String stoeNm;  //商户名称
    private String stoeCntNm;//联系人
    private String stoeCntTel;//联系电话
    private String mccCd;   //mcc
    private String mccTyp;      //mcc类别
    private String supMccCd;    //上级mcc
    /**
     * A plain int compared by value; no constants here name 11 or 21, and an unset instance reads
     * 0, which matches neither.
     */
    private int stoeType;    //11POS商户，21二维码
    private String scanStoeCnm; //门店名称
    private String adds;        //门店地址
    private String mailbox;     //邮箱
    private String stoeAreaCod; //商户区域编码
    private String stoeAdds;    //商户地址
    private String crpNm;     //法人姓名
    private String crpIdNo;   //法人身份证号
    /**
     * Separate from crpIdNo although both carry the same description; each has its own accessors,
     * and setting one leaves the other unchanged.
     */
    private String icrpIdNo;   //法人身份证号
    private String crpExpDt;  //法人身份证有效期end
    /**
     * Independent of crpExpDt above, because nothing here copies one into the other or checks that
     * they match.
     */
    private String crpExpDtTmp; //法人身份证有效期
    private String bseLiceNm; //营业执照号
    /**
     * Stored apart from bseLiceNm although both are described the same way; the two are set
     * independently.
     */
    private String busLicNo; //营业执照号
    private String mercAdds;  //注册地址
    private String busExpDt;  //营业执照有效期结束日期
    /**
     * Region codes kept as text, with no check here that mercCity, mercProv and stoeAreaCod are
     * consistent.
     */
    private String mercCity;  //注册地址的市地区编码
    private String mercProv;  //注册地址的省编码

    private String bnkAcnm;   //银行账户名称
    /**
     * A String, so leading zeros in the card number survive; SposProductDetail has a field with
     * the same name and type.
     */
    private String stlOac;    //银行卡号
    private String wcLbnkNo;  //联行号
    private String wcLbnkNm;  //开户行

    /**
     * An int that defaults to 0, and no allowed values are defined in this class.
     */
    private int incomType;  //入账方式
    private int stlSign;      //结算标识
    private String mccNm; //MCC名称
    /**
     * These onboarding flags are Strings, and trmRec below is also a String here.
     */
    private String alipayFlg;//支付宝入驻状态
    private String yhkpayFlg;//收款码入驻状态
    /**
     * SposProductDetail holds trmRec as an int, so copying it between the two classes needs a
     * conversion, and a non-numeric value cannot be carried over.
     */
    private String trmRec;//参加银联状态
    /**
     * Defaults to 0 when never set; what each number means is not defined here.
     */
    private int state;  //状态
    /**
     * A long with no unit fixed by this class; 0 when unset.
     */
    private long createTime; //归档时间
    /**
     * Null until setImages is called, so callers that iterate it must handle null.
     */
    private List<SposDetailPic> images;

    public int getIncomType() {
        return incomType;
    }

    public void setIncomType(int incomType) {
        this.incomType = incomType;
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

    public String getStlOac() {
        return stlOac;
    }

    public void setStlOac(String stlOac) {
        this.stlOac = stlOac;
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

    public String getCrpNm() {
        return crpNm;
    }

    public void setCrpNm(String crpNm) {
        this.crpNm = crpNm;
    }

    public String getCrpIdNo() {
        return crpIdNo;
    }

    public void setCrpIdNo(String crpIdNo) {
        this.crpIdNo = crpIdNo;
    }

    public String getCrpExpDt() {
        return crpExpDt;
    }

    public void setCrpExpDt(String crpExpDt) {
        this.crpExpDt = crpExpDt;
    }

    public String getBseLiceNm() {
        return bseLiceNm;
    }

    public void setBseLiceNm(String bseLiceNm) {
        this.bseLiceNm = bseLiceNm;
    }

    public String getMercAdds() {
        return mercAdds;
    }

    public void setMercAdds(String mercAdds) {
        this.mercAdds = mercAdds;
    }

    public String getBusExpDt() {
        return busExpDt;
    }

    public void setBusExpDt(String busExpDt) {
        this.busExpDt = busExpDt;
    }

    public String getBusLicNo() {
        return busLicNo;
    }

    public void setBusLicNo(String busLicNo) {
        this.busLicNo = busLicNo;
    }

    public String getStoeNm() {
        return stoeNm;
    }

    public void setStoeNm(String stoeNm) {
        this.stoeNm = stoeNm;
    }

    public String getStoeCntNm() {
        return stoeCntNm;
    }

    public void setStoeCntNm(String stoeCntNm) {
        this.stoeCntNm = stoeCntNm;
    }

    public String getStoeCntTel() {
        return stoeCntTel;
    }

    public void setStoeCntTel(String stoeCntTel) {
        this.stoeCntTel = stoeCntTel;
    }

    public String getMccCd() {
        return mccCd;
    }

    public void setMccCd(String mccCd) {
        this.mccCd = mccCd;
    }

    public String getStoeAreaCod() {
        return stoeAreaCod;
    }

    public void setStoeAreaCod(String stoeAreaCod) {
        this.stoeAreaCod = stoeAreaCod;
    }

    public String getStoeAdds() {
        return stoeAdds;
    }

    public void setStoeAdds(String stoeAdds) {
        this.stoeAdds = stoeAdds;
    }

    public String getMailbox() {
        return mailbox;
    }

    public void setMailbox(String mailbox) {
        this.mailbox = mailbox;
    }

    public String getTrmRec() {
        return trmRec;
    }

    public void setTrmRec(String trmRec) {
        this.trmRec = trmRec;
    }

    public String getAlipayFlg() {
        return alipayFlg;
    }

    public void setAlipayFlg(String alipayFlg) {
        this.alipayFlg = alipayFlg;
    }

    public String getYhkpayFlg() {
        return yhkpayFlg;
    }

    public void setYhkpayFlg(String yhkpayFlg) {
        this.yhkpayFlg = yhkpayFlg;
    }

    public String getCrpExpDtTmp() {
        return crpExpDtTmp;
    }

    public void setCrpExpDtTmp(String crpExpDtTmp) {
        this.crpExpDtTmp = crpExpDtTmp;
    }

    public String getIcrpIdNo() {
        return icrpIdNo;
    }

    public void setIcrpIdNo(String icrpIdNo) {
        this.icrpIdNo = icrpIdNo;
    }

    public String getMccTyp() {
        return mccTyp;
    }

    public void setMccTyp(String mccTyp) {
        this.mccTyp = mccTyp;
    }

    public String getSupMccCd() {
        return supMccCd;
    }

    public void setSupMccCd(String supMccCd) {
        this.supMccCd = supMccCd;
    }

    public String getMercCity() {
        return mercCity;
    }

    public void setMercCity(String mercCity) {
        this.mercCity = mercCity;
    }

    public String getMercProv() {
        return mercProv;
    }

    public void setMercProv(String mercProv) {
        this.mercProv = mercProv;
    }

    public String getAdds() {
        return adds;
    }

    public void setAdds(String adds) {
        this.adds = adds;
    }

    public String getMccNm() {
        return mccNm;
    }

    public void setMccNm(String mccNm) {
        this.mccNm = mccNm;
    }

    public String getMercId() {
        return mercId;
    }

    public void setMercId(String mercId) {
        this.mercId = mercId;
    }

    public String getStoeId() {
        return stoeId;
    }

    public void setStoeId(String stoeId) {
        this.stoeId = stoeId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStoeType() {
        return stoeType;
    }

    public void setStoeType(int stoeType) {
        this.stoeType = stoeType;
    }

    public String getScanStoeCnm() {
        return scanStoeCnm;
    }

    public void setScanStoeCnm(String scanStoeCnm) {
        this.scanStoeCnm = scanStoeCnm;
    }

    public String getAgentNo() {
        return agentNo;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getLogNo() {
        return logNo;
    }

    public void setLogNo(String logNo) {
        this.logNo = logNo;
    }

    public List<SposDetailPic> getImages() {
        return images;
    }

    /**
     * Stores the caller's list reference itself, and getImages hands the same reference back, so a
     * change made through either side shows up in this object.
     */
    public void setImages(List<SposDetailPic> images) {
        this.images = images;
    }
}
