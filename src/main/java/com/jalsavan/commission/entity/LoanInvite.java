/*
 * Holds one invite entry: a nickname, an int proxy level and a long creation time, each read and
 * written through a plain getter and setter.
 */
package com.jalsavan.commission.entity;

public class LoanInvite {

    private String nickName;
    /**
     * Reads 0 until it is set.
     */
    private int proxyLevel;
    private long createTime;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getProxyLevel() {
        return proxyLevel;
    }

    public void setProxyLevel(int proxyLevel) {
        this.proxyLevel = proxyLevel;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
