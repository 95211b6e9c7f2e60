/*
 * Holds an agent of the loan business by agent number, nickname, phone and level; it has the same
 * shape as AgentMall except agentNo in place of id.
 */
package com.jalsavan.commission.entity;

/**
 * 贷款业务代理信息
 */
public class AgentLoan {

    private String agentNo; //代理商编号
    private String nickName;
    private String phone;
    /**
     * An int with no range check; level meanings are not defined in this class.
     */
    private int proxyLevel; //代理级别

    public String getAgentNo() {
        return agentNo;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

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
}
