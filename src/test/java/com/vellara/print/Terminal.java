/*
 * The host's side of a terminal under Robolectric: attaches stand-in printers of stubs/ (a USB
 * printer, a serial printer, or a printer service's binder), declares the services of the others
 * unbindable as a terminal without them refuses the bind, and lets posted callbacks run.
 */
package com.vellara.print;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.os.Looper;

import com.hisense.hs650service.aidl.HS650Service;
import com.morefun.yapi.engine.DeviceService;
import com.newland.pospp.openapi.manager.NewlandPrinterService;
import com.newland.pospp.openapi.manager.ServiceManagersHelper;
import com.sunmi.extprinterservice.ExtPrinterServiceImpl;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import standin.MemoryPrinter;
import woyou.aidlservice.jiuiv5.WoyouPrinterService;

final class Terminal {

    enum Printer {
        USB(null, null, null),
        SERIAL(null, null, null),
        WOYOU("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService", new WoyouPrinterService()),
        SUNMI_K1("com.sunmi.extprinterservice", "com.sunmi.extprinterservice.PrinterService", new ExtPrinterServiceImpl()),
        HISENSE("com.hisense.hs650api", null, new HS650Service()),
        MOREFUN("com.morefun.yapi", "com.morefun.yapi.engine.DeviceServiceEngine", new DeviceService()),
        NEWLAND(ServiceManagersHelper.SERVICE_PACKAGE, ServiceManagersHelper.SERVICE_ACTION, new NewlandPrinterService());

        final String servicePackage, serviceAction;
        final IBinder binder;

        Printer(String servicePackage, String serviceAction, IBinder binder) {
            this.servicePackage = servicePackage;
            this.serviceAction = serviceAction;
            this.binder = binder;
        }
    }

    private Terminal() {
    }

    /**
     * A blank ready printer with the given printers attached and nothing else.
     */
    static Application attach(Printer... printers) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        MemoryPrinter.reset();
        for (Printer printer : Printer.values()) {
            boolean attached = java.util.Arrays.asList(printers).contains(printer);
            if (printer.binder != null) {
                Intent intent = new Intent(printer.serviceAction).setPackage(printer.servicePackage);
                ComponentName component = new ComponentName(printer.servicePackage, printer.name());
                shadow.setComponentNameAndServiceForBindServiceForIntent(intent, component, printer.binder);
                if (!attached) shadow.declareComponentUnbindable(component);
            } else if (attached && printer == Printer.USB) {
                addUsbPrinter(app);
            } else if (attached) {
                MemoryPrinter.attachSerial("/dev/ttyS1");
            }
        }
        return app;
    }

    /**
     * Attaches one printer and has PrinterManager start the driver of the given type on it.
     */
    @SuppressWarnings("unchecked")
    static <T extends IPrinter> T connect(Printer attached, PrinterManager.Type type) {
        assertTrue(PrinterManager.getInstance().init(attach(attached), type));
        idle();
        return (T) PrinterManager.getInstance().getPrinter();
    }

    /**
     * Plugs in a USB device with a printer-class interface and grants the app its use.
     */
    static UsbDevice addUsbPrinter(Context context) {
        UsbInterface printerInterface = new UsbInterface(0, 0, "printer", 7, 1, 2);
        printerInterface.setEndpoints(new UsbEndpoint[0]);
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 0);
        configuration.setInterfaces(new UsbInterface[]{printerInterface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5720, 0, 0, 0,
                "stand-in", "printer", "1.0", new UsbConfiguration[]{configuration}, "1",
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /**
     * Runs what is posted to the main thread, such as service connections.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
