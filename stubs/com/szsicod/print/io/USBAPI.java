/*
 * Stand-in for the szsicod printer SDK's USB port: the first attached USB printer-class device
 * that the app may use. Its status word is the four real-time status bytes (DLE EOT 1 to 4), the
 * first in the lowest byte.
 */
package com.szsicod.print.io;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import standin.MemoryPrinter;

public class USBAPI extends InterfaceAPI {

    private final UsbManager usbManager;

    public USBAPI(Context context) {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    @Override
    boolean isAttached() {
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                if (device.getInterface(i).getInterfaceClass() == 7 && usbManager.hasPermission(device)) return true;
            }
        }
        return false;
    }

    @Override
    public int status() {
        int word = 0;
        for (int n = 1; n <= 4; n++) word |= (MemoryPrinter.realTimeStatus(n) & ~0x12) << (8 * (n - 1));
        return word;
    }
}
