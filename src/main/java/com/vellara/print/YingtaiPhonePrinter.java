/*
 * Drives a handheld device printer through a bound device service, adapting BasePrinter's print
 * calls to it. init binds the service through the shared SDKManager. beginPrint then fetches the
 * service engine and its Printer and initializes it; the append methods throw not-connected until
 * that has set printer. Text, barcode, QR code and image calls only queue content on the Printer,
 * and endPrint submits the queue. release unbinds the service and clears the printer and engine,
 * so beginPrint must run again before more printing.
 */
package com.vellara.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.vellara.print.exception.PrinterException;
import com.vellara.print.utils.BitmapUtils;
import com.vellara.print.utils.Page58MmPrintUtils;
import com.vellara.print.utils.PrintLogger;
import com.vellara.print.utils.QRCodeUtil;
import com.vellara.print.utils.SDKManager;
import com.morefun.yapi.device.printer.OnPrintListener;
import com.morefun.yapi.device.printer.Printer;
import com.morefun.yapi.engine.DeviceServiceEngine;

public class YingtaiPhonePrinter extends BasePrinter {
    static final String TAG = YingtaiPhonePrinter.class.getName();
    /**
     * Set by beginPrint from the bound service; null before that and after release.
     */
    DeviceServiceEngine deviceServiceEngine;
    /**
     * Set by beginPrint; each append method checks it for null before use.
     */
    Printer printer;
    SDKManager sdkManager;
    /**
     * Kept from init so release can unbind with the same context.
     */
    Context ctx;

    @Override
    public boolean init(Context context) {
        PrintLogger.i(TAG, "开始初始化英泰手持设备打印机");
        ctx = context;
        // Fixed to 1 here, so printBarcode uses the 500 width rather than 570.
        curPaperMode = MODE_58MM;
        sdkManager = SDKManager.getInstance();
        // The result only reports the bind; beginPrint separately checks that the engine is
        // available and throws not-connected if it is null.
        boolean result = sdkManager.bindService(context);//绑定服务
        if (result) {
            PrintLogger.i(TAG, "初始化英泰手持设备打印机成功");
            return true;
        } else {
            PrintLogger.i(TAG, "初始化英泰手持设备打印机失败");
            return false;
        }
    }

    @Override
    public int beginPrint() {
        if (sdkManager == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }
        deviceServiceEngine = sdkManager.getDeviceServiceEngine();
        if (deviceServiceEngine == null) {
            PrintLogger.i(TAG, "初始化英泰手持设备打印机失败");
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }
        try {
            printer = deviceServiceEngine.getPrinter();
            int status = printer.initPrinter();
            // Any nonzero status from initPrinter is reported as no paper, whichever nonzero value
            // it is.
            if (status != 0) {
                PrintLogger.i(TAG, "初始化英泰手持设备打印机失败");
                throw new PrinterException(PrinterStatusEnum.CODE_NO_PAPER.status, PrinterStatusEnum.CODE_NO_PAPER.desc);
            } else {
                PrintLogger.i(TAG, "初始化英泰手持设备打印机成功");
                return PrinterStatusEnum.CODE_SUCCESS.status;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            PrintLogger.i(TAG, "初始化英泰手持设备打印机失败");
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, PrinterStatusEnum.CODE_FAILED.desc);
        }
    }

    @Override
    public int printText(int align, int size, String text, boolean newline) {
        if (printer == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }
        try {
            // Font and gray level are set again before every append. align is not applied here and
            // is only passed on to the base class.
            Bundle bundle = new Bundle();
            bundle.putInt("typeface", 2);
            bundle.putInt("graylevel", 0x0f);
            printer.setConfig(bundle);
            printer.appendPrnStr(text, size, newline);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, e.getMessage());
        }
        return super.printText(align, size, text, newline);
    }

    @Override
    public int printBarcode(int align, String text, boolean newline) {
        if (printer == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }
        try {
            // Width 570 is used only when curPaperMode is 0; with the mode 1 set by init, the
            // barcode is 500 wide and 88 high.
            Bitmap bm = BitmapUtils.createBarcodeBitmap(text, 8, curPaperMode == MODE_80MM ? 570 : 500, 88);
            if (bm == null) {
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, PrinterStatusEnum.CODE_FAILED.desc);
            }
            printer.appendImage(bm);
            // The barcode's text is queued centered under the image at size 1.
            printer.appendPrnStr(Page58MmPrintUtils.printCenterData(text, "  "), 1, true);
            bm.recycle();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, PrinterStatusEnum.CODE_FAILED.desc);
        }
        return super.printBarcode(align, text, newline);
    }

    @Override
    public int printQrcode(int align, String text, boolean newline) {
        if (printer == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }
        try {
            // The QR bitmap is built with size 220 and recycled once it is appended.
            Bitmap bm = QRCodeUtil.createQRCodeBitmap(text, 220);
            if (bm == null) {
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, PrinterStatusEnum.CODE_FAILED.desc);
            }
            printer.appendImage(bm);
            bm.recycle();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, PrinterStatusEnum.CODE_FAILED.desc);
        }
        return super.printQrcode(align, text, newline);
    }

    @Override
    public int printImage(int align, Bitmap bmp, boolean newline) {
        if (printer == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }
        try {
            // The caller's bitmap is appended as given and not recycled here, so the caller keeps
            // ownership of it.
            printer.appendImage(bmp);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, PrinterStatusEnum.CODE_FAILED.desc);
        }
        return super.printImage(align, bmp, newline);
    }

    @Override
    public int feedPaper() {
        if (printer == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }
        // Feeds paper by queuing a newline through the inherited one-argument printText.
        return printText("\n");
    }

    @Override
    public int endPrint() {
        try {
            // startPrint prints everything appended since beginPrint. The result arrives later in
            // the callback and is only logged, so endPrint returns without waiting for it or
            // checking it.
            printer.startPrint(new OnPrintListener.Stub() {
                @Override
                public void onPrintResult(int ret) throws RemoteException {
                    PrintLogger.d(TAG, "onPrintResult = " + ret);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, PrinterStatusEnum.CODE_FAILED.desc);
        }
        return super.endPrint();
    }

    @Override
    public boolean release() {
        // Unbinding needs the context stored by init; if init was never called, nothing is
        // unbound.
        if (sdkManager != null && ctx != null) {
            sdkManager.unBindService(ctx);
        }
        // sdkManager is kept, so a later beginPrint still finds it and fetches the engine again.
        printer = null;
        deviceServiceEngine = null;
        ctx = null;
        return true;
    }
}
