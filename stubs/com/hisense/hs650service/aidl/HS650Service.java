/*
 * Stand-in for the Hisense HS650 device service (package com.hisense.hs650api): its binder, whose
 * printer prints on the shared MemoryPrinter. The host registers it for the service's intent.
 */
package com.hisense.hs650service.aidl;

import android.graphics.Bitmap;
import android.os.IBinder;

import standin.EscPos;
import standin.MemoryPrinter;

public class HS650Service extends HS650Api.Stub {

    private boolean open;

    private final Printer printer = new Printer() {
        @Override
        public int getPrnType(int baudRate, int com, int timeout) {
            return 1;
        }

        @Override
        public int printerConfig(int baudRate, int com, boolean ctrlOpen) {
            return MemoryPrinter.getState() == MemoryPrinter.State.OFFLINE ? -1 : 0;
        }

        @Override
        public int initPrinter(int mode) {
            open = true;
            return send(new byte[]{0x1B, '@'});
        }

        @Override
        public int printStatus() {
            if (!open) return -1;
            return MemoryPrinter.code(0, 0, 1, 2, 3, 4, -1);
        }

        @Override
        public int printSend(byte[] data, int length) {
            byte[] part = new byte[length];
            System.arraycopy(data, 0, part, 0, length);
            return send(part);
        }

        /**
         * Prints in the alignment given, size n at (n + 1)x(n + 1).
         */
        @Override
        public int printTextStr(String text, int size, int align) {
            if (text.isEmpty()) return send(EscPos.align(align));
            byte[] sized = concat(EscPos.align(align), EscPos.size(size << 4 | size));
            return send(concat(sized, EscPos.text(text)));
        }

        @Override
        public int printImage(Bitmap bitmap, int align) {
            return send(concat(EscPos.align(align), EscPos.raster(bitmap)));
        }

        @Override
        public int printBar(String code) {
            return send(EscPos.code128(code, 80, 2, 2));
        }

        @Override
        public int printQR(String code, int mode) {
            return send(EscPos.qr(code));
        }

        @Override
        public int feedPaper(int lines, int mode) {
            return send(EscPos.feed(lines));
        }

        @Override
        public void cutPaper() {
            send(EscPos.cut());
        }

        @Override
        public void closePrinter() {
            open = false;
        }

        @Override
        public IBinder asBinder() {
            return HS650Service.this;
        }
    };

    @Override
    public Printer getPrinter() {
        return printer;
    }

    private int send(byte[] data) {
        if (!open || !MemoryPrinter.canPrint()) return -1;
        MemoryPrinter.write(data);
        return 0;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
