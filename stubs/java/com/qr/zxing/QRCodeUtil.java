package com.qr.zxing;

import android.graphics.Bitmap;

/**
 * Replacement of the second QR image helper name the app calls (not part of any published
 * artifact): the same work as {@link QrCodeUtils#createQrImage}.
 */
public class QRCodeUtil {

    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
        return QrCodeUtils.createQrImage(content, widthPix, heightPix, logoBm, filePath);
    }
}
