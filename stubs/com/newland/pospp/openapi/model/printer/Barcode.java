/*
 * Stand-in for the Newland open API's Barcode item of a PrinterScript.
 */
package com.newland.pospp.openapi.model.printer;

public class Barcode {

    private Align align = Align.LEFT;
    private String barcode;

    public Barcode setAlign(Align align) {
        this.align = align;
        return this;
    }

    public Barcode setBarcode(String barcode) {
        this.barcode = barcode;
        return this;
    }

    public Align getAlign() {
        return align;
    }

    public String getBarcode() {
        return barcode;
    }
}
