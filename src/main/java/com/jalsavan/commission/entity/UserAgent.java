/*
 * Plain data holder for an agent user: three related records, each paired with an int state field,
 * plus a token string, all exposed through getters and setters that do no checks.
 */
package com.jalsavan.commission.entity;

/**
 * 代理用户信息 entity
 **/
public class UserAgent{
    private AgentTerminal zhongduan;
    private AgentLoan daikuan;
    /**
     * All three state fields start at -1, so a reader sees -1 until the matching setter runs; no
     * other value is assigned inside this class.
     */
    private int zhongduanState = -1;
    private int daikuanState = -1;

    private int shopState = -1;
    private AgentMall shop;


    private String token;

    public AgentTerminal getZhongduan() {
        return zhongduan;
    }

    public void setZhongduan(AgentTerminal zhongduan) {
        this.zhongduan = zhongduan;
    }

    public AgentLoan getDaikuan() {
        return daikuan;
    }

    public void setDaikuan(AgentLoan daikuan) {
        this.daikuan = daikuan;
    }

    public int getZhongduanState() {
        return zhongduanState;
    }

    public void setZhongduanState(int zhongduanState) {
        this.zhongduanState = zhongduanState;
    }

    public int getDaikuanState() {
        return daikuanState;
    }

    public void setDaikuanState(int daikuanState) {
        this.daikuanState = daikuanState;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public AgentMall getShop() {
        return shop;
    }

    public void setShop(AgentMall shop) {
        this.shop = shop;
    }

    public int getShopState() {
        return shopState;
    }

    public void setShopState(int shopState) {
        this.shopState = shopState;
    }
}
