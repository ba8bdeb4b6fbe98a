/*
 * Builds printable receipt text by appending aligned lines to one static string that every call
 * shares, using a 46-byte line for the 80mm layout or a 32-byte line for the 58mm layout. The
 * public entry points return early on null text and pick the width-specific method by mode. That
 * method splits the text on line feeds, pads each piece with leading spaces for the requested
 * alignment based on its GB2312 byte count, and appends the result. Each call returns the whole
 * text so far, which keeps growing until clearAccmulateString resets it, so a new receipt needs a
 * clear first.
 */
package com.vellara.print.utils;

import java.nio.charset.Charset;

public class AccumulateUtils {

    public static final int PAGE_MODE_80MM = 0; // 80mm小票样式
    public static final int PAGE_MODE_58MM = 1; // 58mm小票样式
    static final int MAX_WORDS_80MM = 46; // 80mm小票每行最大字节数
    static final int MAX_WORDS_58MM = 32; // 58mm小票每行最大字节数

    /**
     * Shared by every method and caller of this class; it starts empty, is never null, and changes
     * only by appends here and by the reset in clearAccmulateString.
     */
    private static String accumulateStr = "";

    /**
     * Private and throwing, so the class can only be used through its static methods.
     */
    private AccumulateUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * @param mode          0:80mm小票模式
     *                      1:58mm小票模式
     * @param align         0: 左对齐
     *                      1: 居中对齐
     *                      2: 右对齐
     * @param size          文字大小
     * @param str           待打印文本
     * @return
     */
    public static String accumulateStringWithLF(int mode, int align, int size, String str) {
        // Null text and an unknown mode both leave the accumulated string unchanged and return it;
        // this variant always ends the appended block with a line feed.
        if (str == null) return accumulateStr;
        switch (mode) {
            case PAGE_MODE_80MM:
                return accumulateString_80mm(align, size, str, true);
            case PAGE_MODE_58MM:
                return accumulateString_58mm(align, size, str, true);
            default:
                break;
        }
        return accumulateStr;
    }

    /**
     * @param mode      0:80mm小票模式
     *                  1:58mm小票模式
     * @param align     0: 左对齐
     *                  1: 居中对齐
     *                  2: 右对齐
     * @param size      文字大小
     * @param str       待打印文本
     * @param isNewLine 是否回车 [true : 回车 ; false: 不回车]
     * @return
     */
    public static String accumulateString(int mode, int align, int size, String str, boolean isNewLine) {
        // Same dispatch as accumulateStringWithLF, except that isNewLine decides whether a final
        // line feed follows the block.
        if (str == null) return accumulateStr;
        switch (mode) {
            case PAGE_MODE_80MM:
                return accumulateString_80mm(align, size, str, isNewLine);
            case PAGE_MODE_58MM:
                return accumulateString_58mm(align, size, str, isNewLine);
            default:
                break;
        }
        return accumulateStr;
    }

    /**
     * 清空累积字符串
     */
    public static void clearAccmulateString() {
        accumulateStr = "";
    }

    // 计算字符串按GB2312编码的字节长度
    private static int getBytesLength(String str) {
        if (str != null) {
            // Width is counted in GB2312 bytes, so a Chinese character counts as 2 and an ASCII
            // character as 1, in the same units as MAX_WORDS_80MM and MAX_WORDS_58MM.
            byte[] bytes = str.getBytes(Charset.forName("GB2312"));
            return bytes.length;
        } else {
            return 0;
        }
    }

    public static String accumulateString_80mm(int align, int size, String str, boolean isLastContent) {
        if (str == null) return accumulateStr;
        // 将字符串以换行符为间隔分成一个个单独的字符串
        String[] strList = str.split("\n");
        String targetStr = "";
        for (String tmp : strList) {
            targetStr += addSpace_80mm(align, tmp);
            // A line feed follows each piece only when the input contained one, so "a\nb" becomes
            // "a\nb\n", while text without line feeds gets none here.
            if (str.contains("\n")) targetStr += "\n";
        }
        accumulateStr += targetStr;
        // isLastContent adds one more line feed after the block; "a\nb" with true appends
        // "a\nb\n\n".
        if (isLastContent) accumulateStr += "\n";
        return accumulateStr;
    }

    public static String accumulateString_58mm(int align, int size, String str, boolean isLastContent) {
        if (str == null) return accumulateStr;
        // 将字符串以换行符为间隔分成一个个单独的字符串
        String[] strList = str.split("\n");
        String targetStr = "";
        for (String tmp : strList) {
            targetStr += addSpace_58mm(align, tmp);
            if (str.contains("\n")) targetStr += "\n";
        }
        accumulateStr += targetStr;
        if (isLastContent) accumulateStr += "\n";
        return accumulateStr;
    }

    /**
     * 获取累积字符串
     *
     * @return
     */
    public static String getAccumulatedString() {
        return accumulateStr;
    }

    /**
     * @param align 0: 左对齐
     *              1: 居中对齐
     *              2: 右对齐
     * @param str   待打印文本
     * @return 处理后的字符串（80mm小票模式）
     */
    private static String addSpace_80mm(int align, String str) {
        String spaceStr = "";
        switch (align) {
            case 0:
                return str;
            case 1:
                // 罗列填充空格的方式居中
                for (int i = 0; i < (MAX_WORDS_80MM - getBytesLength(str)) / 2; i++) {
                    spaceStr += " ";
                }
                spaceStr += str;
                return spaceStr;
            case 2:
                // Pads all of the free bytes so the text ends at byte 46: "12.50" is 5 bytes and
                // gets 41 spaces. Text of 46 bytes or more is returned as is.
                for (int i = 0; i < MAX_WORDS_80MM - getBytesLength(str); i++) {
                    spaceStr += " ";
                }
                spaceStr += str;
                return spaceStr;
            default:
                break;
        }
        // Alignment values outside 0 to 2 return the text unpadded, like left alignment.
        return str;
    }

    /**
     * @param align 0: 左对齐
     *              1: 居中对齐
     *              2: 右对齐
     * @param str   待打印文本
     * @return 处理后的字符串（58mm小票模式）
     */
    private static String addSpace_58mm(int align, String str) {
        String spaceStr = "";
        switch (align) {
            case 0:
                return str;
            case 1:
                // 罗列填充空格的方式居中
                for (int i = 0; i < (MAX_WORDS_58MM - getBytesLength(str)) / 2; i++) {
                    spaceStr += " ";
                }
                spaceStr += str;
                return spaceStr;
            case 2:
                // Right-aligned "12.50" gets 32 - 5 = 27 spaces.
                for (int i = 0; i < MAX_WORDS_58MM - getBytesLength(str); i++) {
                    spaceStr += " ";
                }
                spaceStr += str;
                return spaceStr;
            default:
                break;
        }
        return str;
    }

}
