/*
 * The system's answer to UsbManager.requestPermission, which Robolectric leaves unanswered: as
 * Android does for a device the app may already use, it sends the request's PendingIntent at once
 * with the device and whether permission is granted.
 */
package com.vellara.print;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

@Implements(UsbManager.class)
public class ShadowUsbPermission extends ShadowUsbManager {

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent intent) throws PendingIntent.CanceledException {
        intent.send(RuntimeEnvironment.getApplication(), 0, new Intent()
                .putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, hasPermission(device)));
    }
}
