package com.vellara.print.utils;

public class BytesUtil {

    /**
     * Each pair of decimal digits becomes one byte, "123456" gives {12, 34, 56}: the data of a
     * Code128 barcode in code set C. An odd last digit becomes a byte of its own.
     */
    public static byte[] getBytesFromDecString(String decString) {
        byte[] bytes = new byte[(decString.length() + 1) / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(decString.substring(i * 2, Math.min(i * 2 + 2, decString.length())));
        }
        return bytes;
    }
}
