/*
 * Describes one terminal and the code bound to it: terminal number, the agent's serial and
 * account, the account the code is bound to, the code itself and its activation time.
 */
package com.jalsavan.commission.entity;

public class ScodeTerInfo {
    private String terminalNo;  //终端号
    /**
     * Spelled bondSn while the related fields use bound, and the accessors follow each field's
     * spelling, so getBondSn and getBoundNo are the names to call.
     */
    private String bondSn;      //代理商sn
    private String name;        //代理商账号
    private String boundNo;     //绑定这个二维码的代理商账号
    private String boundScode;  //绑定的二维码
    /**
     * A long, so it reads 0 rather than null when never set; this class fixes no unit.
     */
    private long activationTime;  //激活时间

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBoundNo() {
        return boundNo;
    }

    public void setBoundNo(String boundNo) {
        this.boundNo = boundNo;
    }

    public String getBondSn() {
        return bondSn;
    }

    public void setBondSn(String bondSn) {
        this.bondSn = bondSn;
    }

    public long getActivationTime() {
        return activationTime;
    }

    public void setActivationTime(long activationTime) {
        this.activationTime = activationTime;
    }

    public String getBoundScode() {
        return boundScode;
    }

    public void setBoundScode(String boundScode) {
        this.boundScode = boundScode;
    }
}
