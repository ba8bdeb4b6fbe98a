/*
 * Stand-in for the Hisense HS650 device service's interface (AIDL
 * com.hisense.hs650service.aidl.HS650Api, package com.hisense.hs650api): it hands out the printer.
 * The service itself is HS650Service; asInterface gives it back from its binder in this process.
 */
package com.hisense.hs650service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface HS650Api extends IInterface {

    Printer getPrinter() throws RemoteException;

    abstract class Stub extends Binder implements HS650Api {
        static final String DESCRIPTOR = "com.hisense.hs650service.aidl.HS650Api";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static HS650Api asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof HS650Api ? (HS650Api) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
