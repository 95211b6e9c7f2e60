/*
 * Holds one app update offer: a version name, an integer version number, the download address, a
 * force-update flag kept as a string, and the notes to show. It is Serializable, with only String
 * and int fields.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

/**
 * 版本更新
 */
public class ApkUpdate implements Serializable {

    private String versionNo; //版本名
    private int upgradeNum; //版本号
    private String apk; //下载地址
    /**
     * A String, not a boolean, so a reader must compare it with "1" rather than test it directly.
     */
    private String isForceUpdate; //为"1"时更新页显示"稍后更新"
    private String remark; //更新说明

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public int getUpgradeNum() {
        return upgradeNum;
    }

    public void setUpgradeNum(int upgradeNum) {
        this.upgradeNum = upgradeNum;
    }

    public String getApk() {
        return apk;
    }

    public void setApk(String apk) {
        this.apk = apk;
    }

    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(String isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
