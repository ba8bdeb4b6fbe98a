/*
 * Stand-in for the Morefun device service's printer (AIDL com.morefun.yapi.device.printer.Printer),
 * with only the calls YingtaiPhonePrinter makes: content is queued and printed by startPrint.
 * initPrinter and the print result are 0 when the printer can print, else 1 offline, 2 out of
 * paper, 3 overheated, 4 cover open, 5 cutter error.
 */
package com.morefun.yapi.device.printer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface Printer extends IInterface {

    int initPrinter() throws RemoteException;

    /**
     * "typeface" and "graylevel" of the text that follows.
     */
    void setConfig(Bundle config) throws RemoteException;

    void appendPrnStr(String text, int size, boolean newline) throws RemoteException;

    void appendImage(Bitmap bitmap) throws RemoteException;

    void startPrint(OnPrintListener listener) throws RemoteException;
}
