/*
 * Converts a nonzero printer return code into a RuntimeException carrying the matching
 * PrinterStatusEnum status and description; zero, or a code no constant matches, returns without
 * throwing.
 */
package com.vellara.print.utils;

import com.vellara.print.PrinterStatusEnum;

public class CheckStatusUtils {

    public static void checkState(int ret) {
        if (ret != 0) {
            for (PrinterStatusEnum statusEnum : PrinterStatusEnum.values()) {
                if (ret == statusEnum.getStatus()) {
                    throw new RuntimeException(statusEnum.getStatus() + ":" + statusEnum.getDesc());
                }
            }
        }
    }
}
