/*
 * Stand-in for the Newland open API's print script: the items of one job, in order (Text, Image,
 * Barcode, Qrcode, or a feed or cut given as FEED or CUT and its count).
 */
package com.newland.pospp.openapi.model;

import com.newland.pospp.openapi.model.printer.Barcode;
import com.newland.pospp.openapi.model.printer.Image;
import com.newland.pospp.openapi.model.printer.Qrcode;
import com.newland.pospp.openapi.model.printer.Text;

import java.util.ArrayList;
import java.util.List;

public class PrinterScript {

    public static final String FEED = "FEED";
    public static final String CUT = "CUT";

    private final List<Object> items = new ArrayList<>();

    public void addText(Text text) {
        items.add(text);
    }

    public void addImage(Image image) {
        items.add(image);
    }

    public void addBarcode(Barcode barcode) {
        items.add(barcode);
    }

    public void addQrcode(Qrcode qrcode) {
        items.add(qrcode);
    }

    public void addFeedLine(int lines) {
        items.add(FEED);
        items.add(lines);
    }

    public void addCutPaper(int count) {
        items.add(CUT);
        items.add(count);
    }

    public List<Object> getItems() {
        return items;
    }
}
