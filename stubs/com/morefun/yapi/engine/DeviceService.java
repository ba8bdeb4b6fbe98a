/*
 * Stand-in for the Morefun device service (package com.morefun.yapi): its engine binder, whose
 * printer queues content and prints it on the shared MemoryPrinter. The host registers it for the
 * service's intent.
 */
package com.morefun.yapi.engine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.morefun.yapi.device.printer.OnPrintListener;
import com.morefun.yapi.device.printer.Printer;

import java.io.ByteArrayOutputStream;

import standin.EscPos;
import standin.MemoryPrinter;

public class DeviceService extends DeviceServiceEngine.Stub {

    private final ByteArrayOutputStream queue = new ByteArrayOutputStream();

    private final Printer printer = new Printer() {
        @Override
        public int initPrinter() {
            queue.reset();
            return state();
        }

        @Override
        public void setConfig(Bundle config) {
        }

        /**
         * Size n prints at (n + 1)x(n + 1).
         */
        @Override
        public void appendPrnStr(String text, int size, boolean newline) {
            append(EscPos.size(size << 4 | size));
            append(EscPos.text(newline ? text + "\n" : text));
        }

        @Override
        public void appendImage(Bitmap bitmap) {
            append(EscPos.raster(bitmap));
        }

        @Override
        public void startPrint(OnPrintListener listener) throws RemoteException {
            int ret = state();
            if (ret == 0) MemoryPrinter.write(queue.toByteArray());
            queue.reset();
            listener.onPrintResult(ret);
        }

        @Override
        public IBinder asBinder() {
            return DeviceService.this;
        }
    };

    @Override
    public Printer getPrinter() {
        return printer;
    }

    private static int state() {
        return MemoryPrinter.code(0, 0, 2, 3, 4, 5, 1);
    }

    private void append(byte[] data) {
        queue.write(data, 0, data.length);
    }
}
