package com.vellara.print.utils;

/**
 * ESC/POS 指令
 */
public class ESCUtil {

    public static final byte ESC = 0x1B;
    public static final byte GS = 0x1D;

    public static byte[] alignLeft() {
        return new byte[]{ESC, 'a', 0};
    }

    public static byte[] alignCenter() {
        return new byte[]{ESC, 'a', 1};
    }

    public static byte[] alignRight() {
        return new byte[]{ESC, 'a', 2};
    }

    public static byte[] boldOn() {
        return new byte[]{ESC, 'E', 1};
    }

    public static byte[] boldOff() {
        return new byte[]{ESC, 'E', 0};
    }

    public static byte[] underlineWithOneDotWidthOn() {
        return new byte[]{ESC, '-', 1};
    }

    public static byte[] underlineOff() {
        return new byte[]{ESC, '-', 0};
    }

    /**
     * 打印浓度: GS ( E, function 5, setting 5 (print density), the value as two bytes high then
     * low, e.g. 0x0006 is +6 and 0xFFFA is -6.
     */
    public static byte[] setPrinterDarkness(int value) {
        return new byte[]{GS, '(', 'E', 4, 0, 5, 5, (byte) (value >> 8), (byte) value};
    }
}
