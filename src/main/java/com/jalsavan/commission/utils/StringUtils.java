package com.jalsavan.commission.utils;

import java.nio.charset.Charset;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * Hides the middle four digits of a phone number, e.g. 13812341234 gives 138****1234. Shorter
     * values are returned unchanged.
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * The bytes read as UTF-8 text; null gives "".
     */
    public static String bytesToUtf8(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return new String(bytes, Charset.forName("UTF-8"));
    }
}
