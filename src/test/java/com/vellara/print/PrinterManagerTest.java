/*
 * PrinterManager finds the attached printer by scanning, by a list of types or by one type; and
 * the error paths of printing through a driver that is not or no longer connected.
 */
package com.vellara.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vellara.print.exception.PrinterException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrinterManagerTest {

    private final PrinterManager manager = PrinterManager.getInstance();

    @After
    public void tearDown() {
        manager.release();
        // JUnit builds a new test object for each test, so clearing the singleton here gives the
        // next test's manager field a fresh PrinterManager.
        PrinterManager.instance = null;
    }

    @Test
    public void scanFindsTheAttachedPrinterAndReleasesIt() {
        Context context = Terminal.attach(Terminal.Printer.NEWLAND);
        // Without a type list, init scans for the attached printer; here it settles on the driver
        // named newland.
        assertTrue(manager.init(context));
        assertEquals("newland", manager.getPrinter().getPrinterName());
        assertTrue(manager.release());
        // release reports success and leaves the manager disconnected.
        assertFalse(manager.isConnected());
    }

    @Test
    public void scanWithNothingAttachedFailsThenRetryFindsAPrinterPluggedInLater() {
        Context context = Terminal.attach();
        assertFalse(manager.init(context));
        assertFalse(manager.isConnected());
        Terminal.addUsbPrinter(context);
        // checkIsConnectedWithRetry finds a printer attached after the failed init, with no new
        // init call; the USB printer answers as microfacepos.
        assertTrue(manager.checkIsConnectedWithRetry());
        assertEquals("microfacepos", manager.getPrinter().getPrinterName());
    }

    @Test
    public void typesAreTriedInOrderUntilOneConnects() {
        Context context = Terminal.attach(Terminal.Printer.SERIAL, Terminal.Printer.NEWLAND);
        assertTrue(manager.init(context, PrinterManager.Type.TYPE_HISENSE, PrinterManager.Type.TYPE_SANGDA,
                PrinterManager.Type.TYPE_NEWLAND));
        // Types are tried in the order given, and the first that connects wins. TYPE_HISENSE finds
        // nothing, so the serial printer answers as sangda even though TYPE_NEWLAND's printer is
        // also attached.
        assertEquals("sangda", manager.getPrinter().getPrinterName());
        assertFalse(manager.init(context, new PrinterManager.Type[0]));
        // An empty list and a null list both return false without scanning, which would have found
        // the attached printer.
        assertFalse(manager.init(context, (PrinterManager.Type[]) null));
    }

    @Test
    public void oneTypeFailsForNullAndForAnAbsentPrinter() {
        Context context = Terminal.attach(Terminal.Printer.NEWLAND);
        assertFalse(manager.init(context, (PrinterManager.Type) null));
        assertFalse(manager.init(context, PrinterManager.Type.TYPE_HISENSE));
        // A failed single-type init leaves getPrinter null.
        assertNull(manager.getPrinter());
        assertTrue(manager.init(context, PrinterManager.Type.TYPE_NEWLAND));
    }

    @Test
    public void printingBeforeInitOrAfterReleaseThrows() {
        Context context = Terminal.attach(Terminal.Printer.WOYOU);
        PrinterException before = assertThrows(PrinterException.class,
                () -> new NewLandPrinter().printText(0, 0, "x", true));
        // A driver built directly and never initialised throws with CODE_NOT_CONNECTED.
        assertEquals(PrinterStatusEnum.CODE_NOT_CONNECTED.getStatus(), before.getStatus());
        assertTrue(manager.init(context, PrinterManager.Type.TYPE_SUNMI_TI));
        Terminal.idle();
        IPrinter printer = manager.getPrinter();
        assertTrue(manager.release());
        PrinterException after = assertThrows(PrinterException.class, () -> printer.printText(0, 0, "x", true));
        assertEquals(PrinterStatusEnum.CODE_FAILED.getStatus(), after.getStatus());
        // After release, the kept driver fails to print with CODE_FAILED but fails beginPrint with
        // CODE_NOT_CONNECTED, so the two paths report different codes.
        assertEquals(PrinterStatusEnum.CODE_NOT_CONNECTED.getStatus(),
                assertThrows(PrinterException.class, printer::beginPrint).getStatus());
    }
}
