/*
 * The drivers' own calls beyond IPrinter, on their attached stand-ins, and the driver's
 * reconnect in beginPrint.
 */
package com.vellara.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.hardware.usb.UsbManager;

import com.szsicod.print.escpos.PrinterAPI;
import com.vellara.print.exception.PrinterException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.MemoryPrinter;

@RunWith(RobolectricTestRunner.class)
public class DriverExtrasTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Each test needs a new PrinterManager. release ends the driver's connection, and clearing
        // the package-visible instance makes the next getInstance build a fresh one.
        PrinterManager.getInstance().release();
        PrinterManager.instance = null;
    }

    /**
     * Joins MemoryPrinter's paper lines with " | ", so a whole printout is compared as one string.
     */
    private static String paper() {
        return String.join(" | ", MemoryPrinter.getPaper());
    }

    @Test
    public void hisensePrintsDirectlyAndChecksPaper() {
        HisensePrinter printer = Terminal.connect(Terminal.Printer.HISENSE, PrinterManager.Type.TYPE_HISENSE);
        printer.beginPrint();
        printer.configPrinter(115200, 1, false);
        printer.printTextWithLF("Tea", 0, 2);
        printer.printQrCode("https://vellara.example", 0);
        printer.printBarCode("123456");
        // Alignment 2 from the text call stays in force for the QR code and the barcode. The
        // text's line feed comes out as its own [FEED] line.
        assertEquals("[RIGHT] Tea | [FEED] | [RIGHT QR https://vellara.example] | [RIGHT BARCODE CODE128 123456]",
                paper());

        MemoryPrinter.setState(MemoryPrinter.State.NO_PAPER);
        // With no paper, both checkPaper and printBarcode throw, and the message is the
        // out-of-paper text.
        assertEquals("缺纸", assertThrows(PrinterException.class, printer::checkPaper).getMessage());
        assertThrows(PrinterException.class, () -> printer.printBarcode(0, "1", true));
        MemoryPrinter.setState(MemoryPrinter.State.READY);
        printer.closePrinter();
        // After closePrinter the barcode call still fails with the out-of-paper message, even
        // though MemoryPrinter is READY again.
        assertEquals("缺纸", assertThrows(PrinterException.class, () -> printer.printBarCode("1")).getMessage());
    }

    @Test
    public void sunmiK1SetsDarknessStyleAndLongBarcodeAndNamesItsState() throws Exception {
        SunmiK1Printer printer = Terminal.connect(Terminal.Printer.SUNMI_K1, PrinterManager.Type.TYPE_SUNMI_K1);
        printer.setDarkness(0);
        printer.setDarkness(12);
        printer.printText("Total\n", 0, true, true);
        printer.printLongBarCode("20261225000123", 300, 9, 5);
        // Darkness level 0 reaches the paper as +6 and level 12 as -6, the signed values that
        // ESCUtil.setPrinterDarkness describes. Bold and underline show on the text, and the
        // barcode comes out as left-aligned CODE128.
        assertEquals("[DARKNESS +6] | [DARKNESS -6] | [LEFT BOLD UNDERLINE] Total | [FEED]"
                + " | [LEFT BARCODE CODE128 20261225000123]", paper());
        // updatePrinterState returns a description, not a code: the ready text here, then
        // CODE_NO_PAPER's description.
        assertEquals("打印机正常", printer.updatePrinterState());
        MemoryPrinter.setState(MemoryPrinter.State.NO_PAPER);
        assertEquals(PrinterStatusEnum.CODE_NO_PAPER.getDesc(), printer.updatePrinterState());
        PrinterManager.getInstance().release();
        // Once the manager is released, beginPrint on the driver the test kept throws with
        // CODE_NOT_CONNECTED.
        assertEquals(PrinterStatusEnum.CODE_NOT_CONNECTED.getStatus(),
                assertThrows(PrinterException.class, printer::beginPrint).getStatus());
    }

    @Test
    public void sunmiT1SetsDarknessStyleAndLongBarcodeAndReportsItsPrinter() throws Exception {
        SunmiT1Printer printer = Terminal.connect(Terminal.Printer.WOYOU, PrinterManager.Type.TYPE_SUNMI_TI);
        printer.setDarkness(12);
        printer.printText("Total\n", 24, true, true);
        printer.printLongBarCode("20261225000123", 0, 1, -1);
        // Before the text, the paper gets a left-aligned line with the same three values that lead
        // getPrinterInfo's list, and level 12 again becomes -6.
        assertEquals("[DARKNESS -6] | [LEFT] T1 T1-STANDIN-0001 1.0 | [LEFT BOLD UNDERLINE] Total"
                + " | [FEED] | [LEFT BARCODE CODE128 20261225000123]", paper());

        MemoryPrinter.setState(MemoryPrinter.State.CUTTER_ERROR);
        // A cutter fault is reported with CODE_KNIFE_ERROR's description.
        assertEquals(PrinterStatusEnum.CODE_KNIFE_ERROR.getDesc(), printer.updatePrinterState());
        // getPrinterInfo ends with the service package's versionName and versionCode, which appear
        // as 2.1 and 21. So that package is installed in the package manager first.
        PackageInfo service = new PackageInfo();
        service.packageName = "woyou.aidlservice.jiuiv5";
        service.versionName = "2.1";
        service.versionCode = 21;
        shadowOf(context.getPackageManager()).installPackage(service);
        assertEquals(Arrays.asList("T1-STANDIN-0001", "T1", "1.0", "5", "", "2.1", "21"), printer.getPrinterInfo());
        assertEquals(0, printer.getPrintMode());
    }

    @Test
    public void sangdaDescribesItsStatus() {
        SangdaPrinter printer = Terminal.connect(Terminal.Printer.SERIAL, PrinterManager.Type.TYPE_SANGDA);
        assertEquals("正常", printer.getStatusDescribe());
        MemoryPrinter.setState(MemoryPrinter.State.NO_PAPER);
        assertEquals("缺纸", printer.getStatusDescribe());
        // isOutOfPaper is static and agrees with the paper state that getStatusDescribe just
        // reported.
        assertTrue(SangdaPrinter.isOutOfPaper());
    }

    @Test
    public void yingtaiReconnectsADroppedLinkAndPrintsImagesFast() {
        YingtaiPrinter printer = Terminal.connect(Terminal.Printer.USB, PrinterManager.Type.TYPE_YINGTAI);
        MemoryPrinter.setState(MemoryPrinter.State.OFFLINE);
        PrinterAPI.getInstance().disconnect();
        // With the link dropped and MemoryPrinter offline, getStatusDescribe(-1) still returns the
        // offline text.
        assertEquals("脱机", printer.getStatusDescribe(-1));
        MemoryPrinter.setState(MemoryPrinter.State.READY);

        PrinterAPI.getInstance().disconnect();
        // beginPrint restores the dropped link and returns 0.
        assertEquals(0, printer.beginPrint());
        printer.printImageFast(Bitmap.createBitmap(400, 20, Bitmap.Config.ARGB_8888));
        printer.printImageFast(Bitmap.createBitmap(96, 32, Bitmap.Config.ARGB_8888));
        // The 400-dot image is scaled to 288 dots wide with its ratio kept: 20 * 288 / 400 = 14.4
        // becomes 14. The 96-dot image passes unchanged.
        assertEquals("[LEFT IMAGE 288x14] | [LEFT IMAGE 96x32]", paper());

        PrinterAPI.getInstance().disconnect();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).removeUsbDevice(usbManager.getDeviceList().values().iterator().next());
        // With the USB device removed the link can't be restored, so beginPrint throws with
        // CODE_FAILED.
        assertEquals(PrinterStatusEnum.CODE_FAILED.getStatus(),
                assertThrows(PrinterException.class, printer::beginPrint).getStatus());
    }

    @Test
    public void paperWidthSetsTheBarcodeWidthAndTheImageMargin() {
        IPrinter microFacePos = Terminal.connect(Terminal.Printer.USB, PrinterManager.Type.TYPE_MICRO_FACE_POS);
        microFacePos.set80mm();
        microFacePos.printBarcode(1, "2026122401", true);
        PrinterManager.getInstance().release();
        // The same attached USB printer is opened again, this time through the TYPE_YINGTAI
        // driver.
        assertTrue(PrinterManager.getInstance().init(context, PrinterManager.Type.TYPE_YINGTAI));
        IPrinter yingtai = PrinterManager.getInstance().getPrinter();
        yingtai.set80mm();
        yingtai.printImage(1, Bitmap.createBitmap(96, 32, Bitmap.Config.ARGB_8888), true);
        yingtai.set58mm();
        yingtai.printImage(1, Bitmap.createBitmap(96, 32, Bitmap.Config.ARGB_8888), true);
        // There are three images. The TYPE_MICRO_FACE_POS barcode is drawn 576 dots wide at 80 mm,
        // against 504 at 58 mm in ReceiptTest. The TYPE_YINGTAI image keeps its 96 dots at 80 mm
        // but gains 144 dots at 58 mm, 240 in all. Feed lines are removed before the comparison.
        assertEquals("[CENTER IMAGE 576x88] | [CENTER IMAGE 96x32] | [CENTER IMAGE 240x32]",
                paper().replace(" | [FEED]", ""));
    }

    @Test
    public void duoDianRefusesToPrintOnceItsPollSeesNoPaper() throws Exception {
        IPrinter printer = Terminal.connect(Terminal.Printer.USB, PrinterManager.Type.TYPE_DUODIAN);
        printer.printText(0, 0, "before", true);
        MemoryPrinter.setState(MemoryPrinter.State.NO_PAPER);
        PrinterException refused = null;
        // The refusal is awaited by retrying every 100 ms for at most 50 tries, about five
        // seconds. The loop stops at the first PrinterException.
        for (int i = 0; i < 50 && refused == null; i++) {
            Thread.sleep(100);
            try {
                printer.printText(0, 0, "after", true);
            } catch (PrinterException e) {
                refused = e;
            }
        }
        // If no print was refused, refused is still null and this line fails with
        // NullPointerException. The paper must hold only the line printed before the paper ran
        // out.
        assertEquals(PrinterStatusEnum.CODE_NO_PAPER.getStatus(), refused.getStatus());
        assertEquals("[LEFT] before", paper());
    }
}
