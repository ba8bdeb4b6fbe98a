/*
 * Stand-in for the Newland open API's printer identity; null names the built-in printer.
 */
package com.newland.pospp.openapi.model.printer;

public class PrinterIdentify {
}
