/*
 * Holds one attachment to send with a question: an int type and a resource URL, both set through
 * the constructor.
 */
package com.jalsavan.commission.entity;

/**
 * 提问附件上传参数
 */
public class QuestionHelpMedialUploadParam {

    private int resourceType; //0图片, 1视频
    private String resourceUrl;

    /**
     * This is the only constructor, so both values must be given; the class has no no-argument
     * form.
     */
    public QuestionHelpMedialUploadParam(int resourceType, String resourceUrl) {
        this.resourceType = resourceType;
        this.resourceUrl = resourceUrl;
    }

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
