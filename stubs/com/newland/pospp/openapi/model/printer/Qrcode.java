/*
 * Stand-in for the Newland open API's Qrcode item of a PrinterScript.
 */
package com.newland.pospp.openapi.model.printer;

public class Qrcode {

    private Align align = Align.LEFT;
    private String qrcode;

    public Qrcode setAlign(Align align) {
        this.align = align;
        return this;
    }

    public Qrcode setQrcode(String qrcode) {
        this.qrcode = qrcode;
        return this;
    }

    public Align getAlign() {
        return align;
    }

    public String getQrcode() {
        return qrcode;
    }
}
