/*
 * Holds one loan product's detail data: name, introduction, detail text, a share picture, a list
 * of picture strings and an applicant count. Unlike LoanProduct it is not Serializable, and pics
 * is kept by reference as passed to setPics.
 */
package com.jalsavan.commission.entity;

import java.util.List;

/**
 * 贷款产品详情
 */
public class LoanProductDetail {

    private String productName;
    private String introduce;
    private String productDetail;
    private String sharePic;
    private List<String> pics;
    /**
     * Int count with no lower-bound check; an unset instance reads 0.
     */
    private int applyCount; //申请人数

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(String productDetail) {
        this.productDetail = productDetail;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }
}
