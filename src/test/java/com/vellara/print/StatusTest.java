/*
 * Each driver that asks its printer maps the printer's own state codes to
 * PrinterStatusEnum, or to a PrinterException with its status; and the shared status helpers.
 */
package com.vellara.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.vellara.print.exception.PrinterException;
import com.vellara.print.utils.CheckStatusUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.MemoryPrinter;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    /**
     * Runs after every test so that state set by one test does not carry into the next; the
     * manager is released before its static instance field is cleared, because release is called
     * on that current instance.
     */
    @After
    public void tearDown() {
        MemoryPrinter.reset();
        PrinterManager.getInstance().release();
        PrinterManager.instance = null;
    }

    /**
     * The status in each printer state, in State's order: READY, FEW_PAPER, NO_PAPER, HEAD_HOT,
     * COVER_OPEN, CUTTER_ERROR, OFFLINE; "!n" where getPrinterStatus throws with status n.
     */
    private static String statuses(Terminal.Printer attached, PrinterManager.Type type) {
        // The printer is attached and its driver started before any state is set, so the loop
        // below changes the state under a driver that is already running.
        IPrinter printer = Terminal.connect(attached, type);
        List<String> result = new ArrayList<>();
        // The expected strings in the tests below follow the declaration order of State, so adding
        // or reordering a State changes every one of them.
        for (MemoryPrinter.State state : MemoryPrinter.State.values()) {
            MemoryPrinter.setState(state);
            try {
                result.add(String.valueOf(printer.getPrinterStatus()));
            } catch (PrinterException e) {
                // A thrown status is kept apart from a returned one by the "!" prefix, so for
                // example "!7" means getPrinterStatus threw with status 7 and "7" means it
                // returned 7.
                result.add("!" + e.getStatus());
            }
        }
        return String.join(" ", result);
    }

    @Test
    public void sunmiK1() {
        // For SUNMI K1: ready gives 0, low paper 8 and a hot head 5. Out of paper throws with 7.
        // Cover open, cutter error and offline each throw with -1.
        assertEquals("0 8 !7 5 !-1 !-1 !-1", statuses(Terminal.Printer.SUNMI_K1, PrinterManager.Type.TYPE_SUNMI_K1));
    }

    @Test
    public void sunmiT1() {
        // For the T1 through the woyou service: low paper reads as 0, like ready. Out of paper and
        // offline both throw with 7, a cutter error throws with 4, and cover open throws with -1.
        assertEquals("0 0 !7 5 !-1 !4 !7", statuses(Terminal.Printer.WOYOU, PrinterManager.Type.TYPE_SUNMI_TI));
    }

    @Test
    public void sangda() {
        // For Sangda over serial, no state throws: every state from HEAD_HOT on gives -2.
        assertEquals("0 8 7 -2 -2 -2 -2", statuses(Terminal.Printer.SERIAL, PrinterManager.Type.TYPE_SANGDA));
    }

    @Test
    public void yingtai() {
        assertEquals("0 8 7 -2 -2 -2 -2", statuses(Terminal.Printer.USB, PrinterManager.Type.TYPE_YINGTAI));
    }

    @Test
    public void duoDian() {
        // For DuoDian, low paper also reads as 0, and the cutter error and offline states share 1.
        assertEquals("0 0 7 5 3 1 1", statuses(Terminal.Printer.USB, PrinterManager.Type.TYPE_DUODIAN));
    }

    @Test
    public void qrCodeWithAFeedOnLowPaperReportsFewPaper() {
        Object[][] drivers = {{Terminal.Printer.SUNMI_K1, PrinterManager.Type.TYPE_SUNMI_K1},
                {Terminal.Printer.SERIAL, PrinterManager.Type.TYPE_SANGDA},
                {Terminal.Printer.USB, PrinterManager.Type.TYPE_YINGTAI}};
        for (Object[] driver : drivers) {
            IPrinter printer = Terminal.connect((Terminal.Printer) driver[0], (PrinterManager.Type) driver[1]);
            MemoryPrinter.setState(MemoryPrinter.State.FEW_PAPER);
            // The driver's type is the assertion message, so a failure names the driver. A
            // low-paper printer still prints, and the call returns the few-paper status instead of
            // a failure.
            assertEquals(driver[1].toString(), PrinterStatusEnum.CODE_FEW_PAPER.getStatus(), printer.printQrcode(1, "q", true));
            // Only the K1 driver is also checked for text.
            if (printer instanceof SunmiK1Printer) {
                assertEquals(PrinterStatusEnum.CODE_FEW_PAPER.getStatus(), printer.printText(0, 0, "Tea", true));
            }
            // Each driver is released before the next one is started on the same manager.
            PrinterManager.getInstance().release();
        }
    }

    @Test
    public void newlandEndPrintReportsAJobThePrinterRefused() {
        IPrinter printer = Terminal.connect(Terminal.Printer.NEWLAND, PrinterManager.Type.TYPE_NEWLAND);
        printer.beginPrint();
        printer.printText(0, 0, "Tea", true);
        MemoryPrinter.setState(MemoryPrinter.State.NO_PAPER);
        assertEquals("打印失败", assertThrows(PrinterException.class, printer::endPrint).getMessage());
    }

    @Test
    public void checkStateThrowsForAKnownNonzeroCodeOnly() {
        // Neither 0 nor 99 throws: 0 because it means ready, 99 because it is not a known code.
        CheckStatusUtils.checkState(0);
        CheckStatusUtils.checkState(99);
        RuntimeException e = assertThrows(RuntimeException.class, () -> CheckStatusUtils.checkState(7));
        // The message is the code, a colon, then the state's text.
        assertEquals("7:纸尽", e.getMessage());
    }

    @Test
    public void findFallsBackToFailedForAnUnknownCode() {
        assertEquals(PrinterStatusEnum.CODE_NO_PAPER, PrinterStatusEnum.find(7));
        // An unknown code maps to CODE_FAILED rather than to null.
        assertEquals(PrinterStatusEnum.CODE_FAILED, PrinterStatusEnum.find(99));
    }
}
