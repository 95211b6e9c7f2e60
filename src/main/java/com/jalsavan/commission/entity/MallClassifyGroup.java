/*
 * Models a first-level mall category with an id, name, description and a childCategory list of
 * MallClassifySub entries, which together form a two-level tree. Both types are Serializable. The
 * child list is stored and returned by reference, and an unset list is null rather than empty.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商城一级分类
 */
public class MallClassifyGroup implements Serializable {

    private String id;
    private String categoryName;
    private String categoryDesc;
    private List<MallClassifySub> childCategory;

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

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public void setCategoryDesc(String categoryDesc) {
        this.categoryDesc = categoryDesc;
    }

    public List<MallClassifySub> getChildCategory() {
        return childCategory;
    }

    public void setChildCategory(List<MallClassifySub> childCategory) {
        this.childCategory = childCategory;
    }
}
