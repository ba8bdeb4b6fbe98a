/*
 * Stand-in for the MicroFacePos printer SDK's constants (com.printer.sdk), as far as
 * MicroFacePosPrinter uses them.
 */
package com.printer.sdk;

public class PrinterConstants {

    /**
     * Paper width in dots.
     */
    public static int paperWidth = 576;

    public enum PAlign {NONE}
}
