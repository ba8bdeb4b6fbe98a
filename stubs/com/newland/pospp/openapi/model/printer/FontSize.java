/*
 * Stand-in for the Newland open API's font size of a text item; the printer has one size.
 */
package com.newland.pospp.openapi.model.printer;

public enum FontSize {NORMAL}
