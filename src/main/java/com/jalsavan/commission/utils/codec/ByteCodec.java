package com.jalsavan.commission.utils.codec;

import android.util.Base64;

/**
 * Base64 decoding of data sent by the server
 */
public class ByteCodec {

    /**
     * Decodes Base64 text; line breaks and missing padding are accepted.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
