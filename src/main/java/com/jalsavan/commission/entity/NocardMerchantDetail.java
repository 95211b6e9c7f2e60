/*
 * Holds one merchant's detail view: hpMerCode, name, level, audit status, invite type, a double
 * trade amount and a long creation time. Unlike NocardMerchant it names the merchant by hpMerCode
 * rather than code, and it adds tradeAmount.
 */
package com.jalsavan.commission.entity;

/**
 * 无卡商户详情
 */
public class NocardMerchantDetail {

    private String hpMerCode;
    private String realName;
    private String level;
    /**
     * Kept as a String, so leading zeros matter; "01" and "1" are different values, and equals
     * must be used instead of ==.
     */
    private String auditStatus; //01/02/03
    private int inviteType;
    /**
     * A double, so summing many amounts can drift, e.g. 0.1 plus 0.2 gives 0.30000000000000004.
     */
    private double tradeAmount;
    private long createTime;

    public String getHpMerCode() {
        return hpMerCode;
    }

    public void setHpMerCode(String hpMerCode) {
        this.hpMerCode = hpMerCode;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public int getInviteType() {
        return inviteType;
    }

    public void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    public double getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(double tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
