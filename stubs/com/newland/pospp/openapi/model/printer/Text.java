/*
 * Stand-in for the Newland open API's Text item of a PrinterScript.
 */
package com.newland.pospp.openapi.model.printer;

public class Text {

    private Align align = Align.LEFT;
    private String txt;

    public Text setAlign(Align align) {
        this.align = align;
        return this;
    }

    public Text setChFontSize(FontSize size) {
        return this;
    }

    public Text setTxt(String txt) {
        this.txt = txt;
        return this;
    }

    public Align getAlign() {
        return align;
    }

    public String getTxt() {
        return txt;
    }
}
