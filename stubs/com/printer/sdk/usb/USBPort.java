/*
 * Stand-in for the MicroFacePos printer SDK's USB port (com.printer.sdk.usb).
 */
package com.printer.sdk.usb;

import android.hardware.usb.UsbDevice;

public class USBPort {

    static final int USB_CLASS_PRINTER = 7;

    /**
     * Whether one of the device's interfaces is of the USB printer class.
     */
    public static boolean isUsbPrinter(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == USB_CLASS_PRINTER) return true;
        }
        return false;
    }
}
