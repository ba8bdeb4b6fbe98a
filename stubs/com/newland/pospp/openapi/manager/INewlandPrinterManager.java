/*
 * Stand-in for the Newland open API's printer manager, the binder of its printing service; the
 * service itself is NewlandPrinterService, and asInterface gives it back in this process.
 */
package com.newland.pospp.openapi.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.newland.pospp.openapi.model.PrinterScript;
import com.newland.pospp.openapi.model.printer.PrinterIdentify;

public interface INewlandPrinterManager extends IInterface {

    void print(PrinterIdentify printer, PrinterScript script, INewlandPrintCallback callback);

    abstract class Stub extends Binder implements INewlandPrinterManager {
        static final String DESCRIPTOR = "com.newland.pospp.openapi.manager.INewlandPrinterManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INewlandPrinterManager asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof INewlandPrinterManager ? (INewlandPrinterManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
