/*
 * Stand-in for the MicroFacePos printer SDK (com.printer.sdk.PrinterInstance): a USB printer
 * that reports its connection to the app's Handler (101 connected, 102 failed, 103 closed) and
 * prints on the shared MemoryPrinter.
 */
package com.printer.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.printer.sdk.usb.USBPort;

import java.io.IOException;

import standin.EscPos;
import standin.MemoryPrinter;

public class PrinterInstance {

    public static final int CONNECT_SUCCESS = 101;
    public static final int CONNECT_FAILED = 102;
    public static final int CONNECT_CLOSED = 103;

    private final UsbManager usbManager;
    private final UsbDevice device;
    private final Handler handler;
    private boolean open;

    private PrinterInstance(Context context, UsbDevice device, Handler handler) {
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.device = device;
        this.handler = handler;
    }

    public static PrinterInstance getPrinterInstance(Context context, UsbDevice device, Handler handler) {
        return new PrinterInstance(context, device, handler);
    }

    public void openConnection() {
        open = usbManager.getDeviceList().containsValue(device) && usbManager.hasPermission(device)
                && USBPort.isUsbPrinter(device);
        handler.obtainMessage(open ? CONNECT_SUCCESS : CONNECT_FAILED).sendToTarget();
    }

    public void closeConnection() {
        open = false;
        handler.obtainMessage(CONNECT_CLOSED).sendToTarget();
    }

    public void initPrinter() throws IOException {
        send(new byte[]{0x1B, '@'});
    }

    /**
     * 0 ready, -1 no answer (offline), -2 out of paper, -3 paper near end, -4 cover open, 1 any
     * other fault.
     */
    public int getCurrentStatus() {
        return open ? MemoryPrinter.code(0, -3, -2, 1, -4, 1, -1) : -1;
    }

    /**
     * Command 13 sets the alignment (value 0 left, 1 centre, 2 right); command 1 prints and feeds
     * value lines.
     */
    public void setPrinter(int command, int value) throws IOException {
        if (command == 13) send(EscPos.align(value));
        if (command == 1) send(EscPos.feed(value));
    }

    public void printText(String content) throws IOException {
        send(EscPos.text(content));
    }

    public void printImage(Bitmap bitmap, PrinterConstants.PAlign align, int left, int threshold) throws IOException {
        send(EscPos.raster(bitmap));
    }

    public void cutPaper(int mode, int lines) {
        if (open) MemoryPrinter.write(EscPos.cut());
    }

    private void send(byte[] data) throws IOException {
        if (!open) throw new IOException("printer not connected");
        MemoryPrinter.write(data);
    }
}
