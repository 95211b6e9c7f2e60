/*
 * Holds an agent of the mall business with id, nickname, phone and level, each through a plain
 * getter and setter, and field for field like AgentLoan except that the key is named id rather
 * than agentNo.
 */
package com.jalsavan.commission.entity;

/**
 * 商城业务代理信息
 */
public class AgentMall {

    private String id;
    private String nickName;
    private String phone;
    private int proxyLevel; //代理级别

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
