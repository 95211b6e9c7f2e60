/*
 * Models a second-level mall category as id, name and picture strings; instances sit in
 * MallClassifyGroup's childCategory list and hold no link back to their parent.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

/**
 * 商城二级分类
 */
public class MallClassifySub implements Serializable {

    private String id;
    private String categoryName;
    private String picture;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
