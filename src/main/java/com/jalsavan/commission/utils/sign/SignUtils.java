package com.jalsavan.commission.utils.sign;

import java.security.MessageDigest;

/**
 * Signature of the payment parameters: MD5 of the text's bytes in the given charset, as lower-case
 * hex.
 */
public class SignUtils {

    public static String sign(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
