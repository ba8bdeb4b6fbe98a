/*
 * Stand-in for the Morefun device service's engine (AIDL
 * com.morefun.yapi.engine.DeviceServiceEngine), with only the call YingtaiPhonePrinter makes. The
 * service itself is DeviceService; asInterface gives it back from its binder in this process.
 */
package com.morefun.yapi.engine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.morefun.yapi.device.printer.Printer;

public interface DeviceServiceEngine extends IInterface {

    Printer getPrinter() throws RemoteException;

    abstract class Stub extends Binder implements DeviceServiceEngine {
        static final String DESCRIPTOR = "com.morefun.yapi.engine.DeviceServiceEngine";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DeviceServiceEngine asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof DeviceServiceEngine ? (DeviceServiceEngine) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
