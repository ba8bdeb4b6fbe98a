/*
 * Stand-in for the Sunmi K1 printer service (package com.sunmi.extprinterservice): its binder,
 * printing on the shared MemoryPrinter. The host registers it for the service's intent.
 */
package com.sunmi.extprinterservice;

import android.graphics.Bitmap;

import standin.EscPos;
import standin.MemoryPrinter;

/**
 * Each call other than getPrinterStatus passes its ESC/POS bytes to MemoryPrinter.write and then
 * returns getPrinterStatus, which picks the service's code for the current MemoryPrinter state.
 */
public class ExtPrinterServiceImpl extends ExtPrinterService.Stub {

    @Override
    public int printerInit() {
        return send(new byte[]{0x1B, '@'});
    }

    @Override
    public int printText(String text) {
        return send(EscPos.text(text));
    }

    @Override
    public int setAlignMode(int mode) {
        return send(EscPos.align(mode));
    }

    @Override
    public int sendRawData(byte[] data) {
        return send(data);
    }

    @Override
    public int printQrCode(String data, int moduleSize, int errorLevel) {
        return send(EscPos.qr(data));
    }

    @Override
    public int lineWrap(int n) {
        return send(new String(new char[n]).replace('\0', '\n').getBytes());
    }

    @Override
    public int printBitmap(Bitmap bitmap, int mode) {
        return send(EscPos.raster(bitmap));
    }

    @Override
    public int getPrinterStatus() {
        return MemoryPrinter.code(0, 3, 2, 4, 1, 1, -1);
    }

    @Override
    public int cutPaper(int mode, int distance) {
        return send(EscPos.cut());
    }

    @Override
    public int printBarCode(String code, int type, int width, int height, int hriPos) {
        return send(type == 8 ? EscPos.code128(code, height, width, hriPos)
                : EscPos.barcode(65 + type, code, height, width, hriPos));
    }

    private int send(byte[] data) {
        MemoryPrinter.write(data);
        return getPrinterStatus();
    }
}
