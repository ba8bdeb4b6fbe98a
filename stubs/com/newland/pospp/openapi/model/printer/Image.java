/*
 * Stand-in for the Newland open API's Image item of a PrinterScript.
 */
package com.newland.pospp.openapi.model.printer;

public class Image {

    private Align align = Align.LEFT;
    private String path;

    public Image setAlign(Align align) {
        this.align = align;
        return this;
    }

    public Image setPath(String path) {
        this.path = path;
        return this;
    }

    public Align getAlign() {
        return align;
    }

    public String getPath() {
        return path;
    }
}
