/*
 * Turns ZXing bit matrices into black-and-white ARGB_8888 bitmaps, and resizes or pads bitmaps for
 * printing. createBarcodeBitmap maps an ESC/POS barcode type index to a ZXing format and encodes
 * it with MultiFormatWriter. It then passes the matrix to toBitmap, which QRCodeUtil also uses for
 * QR codes. scaleBitmap and addWhiteLeftMargin work on a given bitmap and keep no state.
 */
package com.vellara.print.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

public class BitmapUtils {

    /**
     * ESC/POS barcode types 0..8 (GS k m): UPC-A, UPC-E, EAN13, EAN8, CODE39, ITF, CODABAR,
     * CODE93, CODE128.
     */
    static final BarcodeFormat[] BARCODE_TYPES = {BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.CODE_39, BarcodeFormat.ITF,
            BarcodeFormat.CODABAR, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128};

    /**
     * 缩放图片; height 0 keeps the aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int width, int height) {
        if (bm == null) return null;
        // With height 0 the height follows the width ratio in integer arithmetic, e.g. 200x100
        // scaled to width 384 gives 100 * 384 / 200 = 192. The max keeps at least one row when a
        // very flat image would round to 0.
        if (height == 0) height = Math.max(1, bm.getHeight() * width / bm.getWidth());
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * 生成条码图片; null when the type is unknown or the content can't be encoded.
     */
    public static Bitmap createBarcodeBitmap(String content, int type, int width, int height) {
        try {
            // A type outside 0..8 throws ArrayIndexOutOfBoundsException, and ZXing throws on
            // content the format can't hold; the catch turns both into null.
            return toBitmap(new MultiFormatWriter().encode(content, BARCODE_TYPES[type], width, height));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 左侧添加白边
     */
    public static Bitmap addWhiteLeftMargin(Bitmap bm, int margin) {
        int w = bm.getWidth(), h = bm.getHeight();
        int[] pixels = new int[w * h];
        bm.getPixels(pixels, 0, w, 0, 0, w, h);
        Bitmap result = Bitmap.createBitmap(w + margin, h, Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.WHITE);
        // The copied pixels are written at x = margin, so the first margin columns keep the white
        // from eraseColor.
        result.setPixels(pixels, 0, w, margin, 0, w, h);
        return result;
    }

    static Bitmap toBitmap(BitMatrix matrix) {
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bm.setPixels(pixels, 0, w, 0, 0, w, h);
        return bm;
    }
}
