/*
 * Holds one attachment of an asked question: an int type and a resource URL String.
 */
package com.jalsavan.commission.entity;

/**
 * 提问附件
 */
public class QuestionHelpAskHistoryMedia {

    private int resourceType; //0图片, 1视频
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
