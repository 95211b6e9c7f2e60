/*
 * Carries the QR code's placement on a background image as three double values plus a bgImg
 * string. Unset numbers read 0.0 and bgImg reads null.
 */
package com.jalsavan.commission.entity;

import java.io.Serializable;

/**
 * 邀请图片中的二维码位置(背景图像素)
 */
public class InviteFriendPicCode implements Serializable {

    private String bgImg;
    /**
     * getWidth and setWidth read and write this field directly, with no scaling or range check.
     */
    private double width; //二维码左上角x
    private double height; //二维码左上角y
    private double size; //二维码边长

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }
}
