/*
 * Records the details of one after-sale case: its number and status, two money figures, reason and
 * remark text, three timestamps as longs and an int code, each with a plain getter and setter.
 */
package com.jalsavan.commission.entity;

public class MallOrderServeDetail {

    private String afterSaleNo;
    private int status;
    /**
     * backMoney and orderMoney are stored separately, and nothing here checks that backMoney stays
     * within orderMoney.
     */
    private double backMoney;
    private String reason;
    /**
     * The three times default to 0 when unset, so a zero approvalTime or backTime reads the same
     * as a time that was never set.
     */
    private long applyTime;
    private long approvalTime;
    private long backTime;
    /**
     * backWay is an int code, and the setter accepts any value.
     */
    private int backWay;
    private String remark;
    private double orderMoney;

    public String getAfterSaleNo() {
        return afterSaleNo;
    }

    public void setAfterSaleNo(String afterSaleNo) {
        this.afterSaleNo = afterSaleNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getBackMoney() {
        return backMoney;
    }

    public void setBackMoney(double backMoney) {
        this.backMoney = backMoney;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public long getApprovalTime() {
        return approvalTime;
    }

    public void setApprovalTime(long approvalTime) {
        this.approvalTime = approvalTime;
    }

    public long getBackTime() {
        return backTime;
    }

    public void setBackTime(long backTime) {
        this.backTime = backTime;
    }

    public int getBackWay() {
        return backWay;
    }

    public void setBackWay(int backWay) {
        this.backWay = backWay;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(double orderMoney) {
        this.orderMoney = orderMoney;
    }
}
