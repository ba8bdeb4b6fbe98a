/*
 * Stand-in for the Newland open API's alignment of a script item; the order is ESC a's.
 */
package com.newland.pospp.openapi.model.printer;

public enum Align {LEFT, CENTER, RIGHT}
