/*
 * Holds one merchant list entry: a code, a name, level and audit status as Strings, an int invite
 * type and a long creation time. All values are stored as given, with no conversion.
 */
package com.jalsavan.commission.entity;

/**
 * 无卡商户
 */
public class NocardMerchant {

    private String code;
    private String realName;
    /**
     * level and auditStatus are Strings, so comparisons need equals rather than ==.
     */
    private String level;
    private String auditStatus;
    /**
     * Int default 0, so an instance whose invite type was never set reads as the value marked
     * above.
     */
    private int inviteType; //0: 个人
    /**
     * A long, with no unit or format applied here.
     */
    private long createTime;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
