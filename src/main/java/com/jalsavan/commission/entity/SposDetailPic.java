/*
 * Holds one merchant picture as an int resourceType and a URL String, and is Serializable so it
 * can be passed as a whole.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

/**
 * 商户图片
 */
public class SposDetailPic implements Serializable {

    private int resourceType; //图片类型
    private String resourceUrl;

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }
}
