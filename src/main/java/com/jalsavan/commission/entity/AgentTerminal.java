/*
 * Holds an agent of the payment business with nickname, phone, level and whether terminals can be
 * handed to them; unlike the loan and mall agents it carries no id.
 */
package com.jalsavan.commission.entity;

/**
 * 支付业务代理信息
 */
public class AgentTerminal {

    private String nickName;
    private String phone;
    private int proxyLevel; //代理级别
    /**
     * Only the value 1 is named as allowed; this class stores any other int unchanged.
     */
    private int canGiiveTerminal; //是否可划拨终端: 1可以

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getProxyLevel() {
        return proxyLevel;
    }

    public void setProxyLevel(int proxyLevel) {
        this.proxyLevel = proxyLevel;
    }

    public int getCanGiiveTerminal() {
        return canGiiveTerminal;
    }

    public void setCanGiiveTerminal(int canGiiveTerminal) {
        this.canGiiveTerminal = canGiiveTerminal;
    }
}
