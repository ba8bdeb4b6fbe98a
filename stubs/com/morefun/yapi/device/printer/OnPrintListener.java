/*
 * Stand-in for the Morefun device service's print callback (AIDL
 * com.morefun.yapi.device.printer.OnPrintListener): told the outcome of startPrint.
 */
package com.morefun.yapi.device.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OnPrintListener extends IInterface {

    void onPrintResult(int ret) throws RemoteException;

    abstract class Stub extends Binder implements OnPrintListener {
        static final String DESCRIPTOR = "com.morefun.yapi.device.printer.OnPrintListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
