/*
 * Stand-in for the Sunmi K1 printer service's interface (AIDL
 * com.sunmi.extprinterservice.ExtPrinterService), with only the calls SunmiK1Printer makes. Each
 * call returns the printer's state: 0 normal, 1 error, 2 out of paper, 3 paper low, 4 overheated,
 * -1 no communication. The service itself is ExtPrinterServiceImpl.
 */
package com.sunmi.extprinterservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ExtPrinterService extends IInterface {

    int printerInit() throws RemoteException;

    int printText(String text) throws RemoteException;

    int setAlignMode(int mode) throws RemoteException;

    int sendRawData(byte[] data) throws RemoteException;

    int printQrCode(String data, int moduleSize, int errorLevel) throws RemoteException;

    int lineWrap(int n) throws RemoteException;

    int printBitmap(Bitmap bitmap, int mode) throws RemoteException;

    int getPrinterStatus() throws RemoteException;

    int cutPaper(int mode, int distance) throws RemoteException;

    /**
     * type 8 is Code128; hriPos the HRI position.
     */
    int printBarCode(String code, int type, int width, int height, int hriPos) throws RemoteException;

    abstract class Stub extends Binder implements ExtPrinterService {
        static final String DESCRIPTOR = "com.sunmi.extprinterservice.ExtPrinterService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ExtPrinterService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ExtPrinterService ? (ExtPrinterService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
