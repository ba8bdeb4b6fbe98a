/*
 * Encodes text as a square UTF-8 QR code through ZXing's QRCodeWriter and draws the matrix with
 * BitmapUtils.toBitmap.
 */
package com.vellara.print.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * 生成二维码图片 (size x size, UTF-8); null on failure.
     */
    public static Bitmap createQRCodeBitmap(String content, int size) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A one-module quiet zone, narrower than ZXing's default, leaves more of the size to
            // the code itself.
            hints.put(EncodeHintType.MARGIN, 1);
            return BitmapUtils.toBitmap(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints));
        } catch (Exception e) {
            return null;
        }
    }
}
