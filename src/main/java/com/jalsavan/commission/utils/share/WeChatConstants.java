/*
 * Holds the WeChat app id and secret; WeChatShare reads appId.
 */
package com.jalsavan.commission.utils.share;

public class WeChatConstants {
    public static final String appId = "YOUR_WECHAT_APP_ID";
    public static final String appSecret = "YOUR_WECHAT_APP_SECRET";
}
