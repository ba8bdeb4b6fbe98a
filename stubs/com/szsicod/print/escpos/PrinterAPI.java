/*
 * Stand-in for the szsicod printer SDK (com.szsicod.print.escpos.PrinterAPI), the one printer
 * object that SangdaPrinter and YingtaiPrinter share: it sends ESC/POS over the port it was
 * connected with. Print calls return the printer's status word after sending (0 ready; the
 * port's flags otherwise, and then nothing was printed unless the paper only runs low), or -1
 * when not connected.
 */
package com.szsicod.print.escpos;

import android.graphics.Bitmap;

import com.szsicod.print.io.InterfaceAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import standin.EscPos;
import standin.MemoryPrinter;

public class PrinterAPI {

    private static PrinterAPI instance;

    private InterfaceAPI io;

    private PrinterAPI() {
    }

    public static synchronized PrinterAPI getInstance() {
        if (instance == null) instance = new PrinterAPI();
        return instance;
    }

    /**
     * @return 0 when the port opened
     */
    public int connect(InterfaceAPI io) {
        if (io == null || io.openDevice() != 0) return -1;
        this.io = io;
        return 0;
    }

    public void disconnect() {
        if (io != null) io.closeDevice();
        io = null;
    }

    public boolean isConnect() {
        return io != null && io.isOpen();
    }

    /**
     * The status word of the port's printer, -1 when not connected.
     */
    public int getStatus() {
        return isConnect() ? io.status() : -1;
    }

    /**
     * Paper sensor (n 1): 0 paper present, 0x03 near end, 0x0C out; the status word for other
     * faults, -1 when not connected.
     */
    public int getPrinterStatus(int n) {
        if (!isConnect()) return -1;
        switch (MemoryPrinter.getState()) {
            case READY:
                return 0;
            case FEW_PAPER:
                return 0x03;
            case NO_PAPER:
                return 0x0C;
            default:
                return getStatus();
        }
    }

    public int printString(String text, String charset, boolean feed) throws UnsupportedEncodingException {
        byte[] bytes = text.getBytes(charset);
        return send(feed ? concat(bytes, new byte[]{'\n'}) : bytes);
    }

    public int printQRCode(String data, int moduleSize, boolean feed) {
        return send(EscPos.qr(data));
    }

    public int printRasterBitmap(Bitmap bm) throws IOException {
        return send(EscPos.raster(bm));
    }

    public int printRasterBitmap(Bitmap bm, boolean compress, int timeout) throws IOException {
        return send(EscPos.raster(bm));
    }

    public int setAlignMode(int align) {
        return send(EscPos.align(align));
    }

    /**
     * GS ! with the width and height factors 0..7.
     */
    public int setCharSize(int width, int height) {
        return send(new byte[]{0x1D, '!', (byte) (width << 4 | height)});
    }

    public int printFeed() {
        return send(new byte[]{'\n'});
    }

    public int cutPaper(int mode, int lines) {
        return send(new byte[]{0x1D, 'V', (byte) mode, (byte) lines});
    }

    /**
     * The paper width is the printer's setting; the SDK only confirms it.
     */
    public int set58mm() {
        return getStatus();
    }

    public int set80mm() {
        return getStatus();
    }

    private int send(byte[] data) {
        if (!isConnect()) return -1;
        io.write(data);
        return getStatus();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(a);
        out.writeBytes(b);
        return out.toByteArray();
    }
}
