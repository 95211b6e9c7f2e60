/*
 * Holds one goods review: reviewer nickname and photo, review text, creation time and a total
 * review count. The total sits on a single review object, so one instance carries both a review
 * and the overall count.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

/**
 * 商品评价
 */
public class MallGoodsComment implements Serializable {

    private String nickName;
    private String photo;
    private String content;
    /**
     * A long here, while LoanOrder keeps its createTime as a string.
     */
    private long createTime;
    private int total; //评价总数

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
