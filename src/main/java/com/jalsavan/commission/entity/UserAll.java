/*
 * Pairs one UserWeixin and one UserAgent record in a single object; both stay null until their
 * setters are called.
 */
package com.jalsavan.commission.entity;

/**
 * 所有用户信息
 **/
public class UserAll {
    private UserWeixin weixin;
    private UserAgent agent;

    public UserAgent getAgent() {
        return agent;
    }

    public void setAgent(UserAgent agent) {
        this.agent = agent;
    }

    public UserWeixin getWeixin() {
        return weixin;
    }

    public void setWeixin(UserWeixin weixin) {
        this.weixin = weixin;
    }
}
