/*
 * Holds one home-page activity as plain fields with getters and setters: its id, name, picture and
 * the address of its H5 page, with no logic of its own.
 */
package com.jalsavan.commission.entity;

/**
 * 首页活动
 */
public class Acti {

    private String id; //活动ID
    private String name; //活动名称
    private String pic; //活动图片
    private String h5Url; //活动页面地址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }
}
