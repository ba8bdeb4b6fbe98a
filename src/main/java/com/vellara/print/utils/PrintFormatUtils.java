package com.vellara.print.utils;

public class PrintFormatUtils {

    static final char GS = 0x1D;

    /**
     * Code128 条码指令 (code set B) followed by a line feed.
     */
    public static String getBarcodeCmd(String content) {
        return getBarcodeCmdWithNoLF(content) + "\n";
    }

    /**
     * Code128 条码指令: HRI text below (GS H 2), height 80 dots (GS h), module width 2 (GS w), then
     * GS k 73 n "{B" + data, n counting the two bytes of "{B".
     */
    public static String getBarcodeCmdWithNoLF(String content) {
        return "" + GS + 'H' + (char) 2 + GS + 'h' + (char) 80 + GS + 'w' + (char) 2
                + GS + 'k' + (char) 73 + (char) (content.length() + 2) + "{B" + content;
    }
}
