/*
 * What a host app does to print a receipt, on the stand-in IWoyouService printer of
 * stubs/. Run it with: mvn -q test -Dtest=ReceiptExample -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.vellara.print;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.MemoryPrinter;

@RunWith(RobolectricTestRunner.class)
public class ReceiptExample {

    @Test
    public void printsReceipt() {
        Context context = Terminal.attach(Terminal.Printer.WOYOU);
        PrinterManager manager = PrinterManager.getInstance();
        // Without a type list, init scans the attached devices and picks the matching driver.
        assertTrue(manager.init(context));
        Terminal.idle();
        IPrinter printer = manager.getPrinter();
        System.out.println("Printer found: " + printer.getPrinterName());

        Bitmap logo = Bitmap.createBitmap(96, 32, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        // All printing calls sit between beginPrint and endPrint, with the feed and the cut last.
        printer.beginPrint();
        printer.set58mm();
        // The first argument is the alignment (0 left, 1 centre, 2 right), as the expected paper
        // in ReceiptTest shows.
        printer.printText(1, 3, "VELLARA CAFE", true);
        printer.printText(0, 0, "Flat white x2       9.00", true);
        printer.printBarcode(1, "20261224001", true);
        printer.printQrcode(1, "https://vellara.example/r/001", true);
        printer.printImage(1, logo, true);
        printer.feedPaper();
        printer.cutPaper();
        printer.endPrint();
        // getPrinterStatus returns a code, which PrinterStatusEnum.find maps to its description.
        System.out.println("Status: " + PrinterStatusEnum.find(printer.getPrinterStatus()).desc);
        manager.release();

        System.out.println("Paper:");
        // MemoryPrinter keeps the paper after release, so it can still be listed here.
        for (String line : MemoryPrinter.getPaper()) System.out.println("  " + line);
    }
}
