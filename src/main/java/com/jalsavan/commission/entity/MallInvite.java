/*
 * Holds one invite record: a creation time as a long, a nickname and an int proxy level, each with
 * a plain getter and setter and no validation.
 */
package com.jalsavan.commission.entity;

public class MallInvite {

    private long createTime;
    private String nickName;
    private int proxyLevel;//0是伙伴,1是专员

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
