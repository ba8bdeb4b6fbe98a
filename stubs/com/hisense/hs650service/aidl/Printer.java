/*
 * Stand-in for the printer of the Hisense HS650 device service (the AIDL interface that
 * HS650Api.getPrinter returns), with only the calls HisensePrinter makes. Calls return 0 when done
 * and -1 when the printer could not print; printStatus is 0 when it can print.
 */
package com.hisense.hs650service.aidl;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

public interface Printer extends IInterface {

    /**
     * @return 0 for a 58 mm printer, 1 for an 80 mm one
     */
    int getPrnType(int baudRate, int com, int timeout) throws RemoteException;

    int printerConfig(int baudRate, int com, boolean ctrlOpen) throws RemoteException;

    int initPrinter(int mode) throws RemoteException;

    /**
     * 0 ready, 1 out of paper, 2 overheated, 3 cover open, 4 cutter error, -1 no answer.
     */
    int printStatus() throws RemoteException;

    int printSend(byte[] data, int length) throws RemoteException;

    int printTextStr(String text, int size, int align) throws RemoteException;

    int printImage(Bitmap bitmap, int align) throws RemoteException;

    int printBar(String code) throws RemoteException;

    int printQR(String code, int mode) throws RemoteException;

    int feedPaper(int lines, int mode) throws RemoteException;

    void cutPaper() throws RemoteException;

    void closePrinter() throws RemoteException;
}
