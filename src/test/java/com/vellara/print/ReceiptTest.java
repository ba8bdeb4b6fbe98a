/*
 * A receipt on each driver, found by PrinterManager on its attached stand-in and checked
 * on the stand-in's paper.
 */
package com.vellara.print;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import standin.MemoryPrinter;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class ReceiptTest {

    /**
     * Each case is named by the attached printer, then the driver type.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{1} {0}")
    public static Collection<Object[]> drivers() {
        String text = "[CENTER] VELLARA CAFE | [LEFT] Flat white x2 9.00 | ";
        String qr = "[CENTER QR https://vellara.example/r/001] | ";
        // These are shared expected pieces. Most drivers print text, codes and image this way, and
        // a case spells out its own lines where it differs.
        String codes = "[RIGHT BARCODE CODE128 2026122401] | " + qr;
        String image = "[CENTER IMAGE 96x32] | [CUT]";
        // TYPE_MICRO_FACE_POS draws the barcode and QR code as 504x88 and 224x220 images.
        // TYPE_HISENSE centres the title with spaces under left alignment. TYPE_SUNMI_K1 puts the
        // barcode on the left. TYPE_YINGTAI prints the title 2x2 and widens the logo to 240 dots.
        // TYPE_YINGTAI_PHONE prints everything on the left, adds the barcode digits as 2x2 text
        // and makes no cut. TYPE_DUODIAN prints the title 2x1.
        return Arrays.asList(new Object[][]{
                {PrinterManager.Type.TYPE_MICRO_FACE_POS, "USB", text + "[LEFT IMAGE 504x88] | "
                        + "[CENTER IMAGE 224x220] | " + image},
                {PrinterManager.Type.TYPE_SUNMI_V2, "WOYOU", text + codes + image},
                {PrinterManager.Type.TYPE_HISENSE, "HISENSE", "[LEFT]                  VELLARA CAFE | "
                        + "[LEFT] Flat white x2 9.00 | " + codes + image},
                {PrinterManager.Type.TYPE_SUNMI_K1, "SUNMI_K1", text + "[LEFT BARCODE CODE128 2026122401] | "
                        + qr + image},
                {PrinterManager.Type.TYPE_SUNMI_TI, "WOYOU", text + codes + image},
                {PrinterManager.Type.TYPE_YINGTAI, "USB", "[CENTER 2x2] VELLARA CAFE | [LEFT] Flat white x2 9.00 | "
                        + codes + "[CENTER IMAGE 240x32] | [CUT]"},
                {PrinterManager.Type.TYPE_SANGDA, "SERIAL", text + codes + image},
                {PrinterManager.Type.TYPE_YINGTAI_PHONE, "MOREFUN", "[LEFT 2x2] VELLARA CAFE | [LEFT] Flat white x2"
                        + " 9.00 | [LEFT IMAGE 504x88] | [LEFT 2x2]                       2026122401                "
                        + "       | [LEFT IMAGE 224x220] | [LEFT IMAGE 96x32]"},
                {PrinterManager.Type.TYPE_NEWLAND, "NEWLAND", text + codes + image},
                {PrinterManager.Type.TYPE_DUODIAN, "USB", "[CENTER 2x1] VELLARA CAFE | [LEFT] Flat white x2 9.00 | "
                        + codes + image},
        });
    }

    private final PrinterManager.Type type;
    private final Terminal.Printer attached;
    private final String receipt;

    public ReceiptTest(PrinterManager.Type type, String attached, String receipt) {
        this.type = type;
        // valueOf turns the name into the attached printer and throws IllegalArgumentException for
        // a name that is not a Terminal.Printer constant.
        this.attached = Terminal.Printer.valueOf(attached);
        this.receipt = receipt;
    }

    @After
    public void tearDown() {
        PrinterManager.getInstance().release();
        // Releasing and clearing the singleton lets the next case connect afresh.
        PrinterManager.instance = null;
    }

    @Test
    public void printsReceipt() throws Exception {
        // connect attaches the chosen printer and returns the driver for the given type.
        IPrinter printer = Terminal.connect(attached, type);
        Bitmap logo = Bitmap.createBitmap(96, 32, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);

        printer.beginPrint();
        printer.set58mm();
        printer.printText(1, 1, "VELLARA CAFE", true);
        printer.printText(0, 0, "Flat white x2 9.00", true);
        printer.printBarcode(2, "2026122401", true);
        printer.printQrcode(1, "https://vellara.example/r/001", true);
        // NewLandPrinter takes the logo as a file path, so the bitmap is first written as a PNG
        // into the app's cache directory.
        if (printer instanceof NewLandPrinter) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                logo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            printer.printImage(1, file.getPath(), true);
        } else {
            printer.printImage(1, logo, true);
        }
        printer.feedPaper();
        printer.cutPaper();
        printer.endPrint();
        Terminal.idle();

        List<String> paper = new ArrayList<>(MemoryPrinter.getPaper());
        // Feed lines are dropped so the comparison covers only content, alignment and cuts.
        paper.removeIf("[FEED]"::equals);
        assertEquals(receipt, String.join(" | ", paper));
    }
}
