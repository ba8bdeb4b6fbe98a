/*
 * Drives a receipt printer through a remote HS650Api service that is reached by binding to the
 * service's package. init starts the binding, and the connection callback stores the proxy and
 * runs initPrinter. Text from printText is not sent right away: it is buffered in AccumulateUtils
 * and flushed by printAccumulateString before any image, barcode, QR code or cut, and again at
 * endPrint, so the output keeps call order. Alignment is tracked in this.align, and an ESC command
 * is sent only when the alignment changes. Device and remote failures become PrinterException with
 * CODE_FAILED, and checkService rejects calls while the proxy is null.
 */
package com.vellara.print;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hisense.hs650service.aidl.HS650Api;
import com.vellara.print.exception.PrinterException;
import com.vellara.print.utils.AccumulateUtils;
import com.vellara.print.utils.BitmapUtils;
import com.vellara.print.utils.ESCUtil;
import com.vellara.print.utils.PrintLogger;

/**
 * 海信打印机
 */
public class HisensePrinter extends BasePrinter {

    static final String TAG = HisensePrinter.class.getSimpleName();
    static final String SERVICE_PACKAGE = "com.hisense.hs650api";
    static final String SERVICE_ACTION = "com.hisense.hs650api";
    /**
     * BAUD_RATE and COM are the serial settings that initPrinter passes to both getPrnType and
     * printerConfig.
     */
    static final int BAUD_RATE = 115200;
    static final int COM = 0;
    static final int PRINTER_TYPE_58 = 0;
    static final int PRINTER_TYPE_80 = 1;
    static final int PRINTER_TYPE = PRINTER_TYPE_80;

    /**
     * Remote proxy, set in onServiceConnected and cleared on disconnect or by
     * disconnectPrinterService; checkService relies on it being null whenever the service is not
     * bound.
     */
    HS650Api hs650Api;
    /**
     * Holds the application context rather than the caller's context, so the binding is not tied
     * to the caller's lifetime.
     */
    Context context;
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface may yield null; in that case initPrinter's checkService throws, and the
            // catch below logs initialization as failed.
            hs650Api = HS650Api.Stub.asInterface(service);
            if (hs650Api == null) {
                PrintLogger.e(TAG, "连接海信打印进程服务失败");
            } else {
                PrintLogger.i(TAG, "连接海信打印进程服务成功");
            }
            // Printer setup runs here rather than in init because the proxy only exists once the
            // asynchronous bind completes.
            try {
                initPrinter();
                PrintLogger.i(TAG, "海信打印机初始化成功");
            } catch (Exception ex) {
                ex.printStackTrace();
                PrintLogger.e(TAG, "海信打印机初始化失败");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            hs650Api = null;
        }
    };

    /**
     * Returns whether bindService accepted the request, not whether the printer is ready;
     * readiness comes later in onServiceConnected.
     */
    @Override
    public boolean init(Context context) {
        PrintLogger.i(TAG, "开始初始化海信打印机");
        this.context = context.getApplicationContext();
        Intent intent = new Intent();
        intent.setPackage(SERVICE_PACKAGE);
        boolean result = this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (!result) {
            PrintLogger.e(TAG, "海信打印机服务连接失败");
        } else {
            PrintLogger.i(TAG, "海信打印机服务连接成功");
        }
        return result;
    }

    @Override
    public boolean release() {
        try {
            // If the service never connected, hs650Api is null and the resulting exception is
            // caught, so release returns false.
            hs650Api.getPrinter().closePrinter();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int beginPrint() {
        super.beginPrint();
        // Starts each session with an empty text buffer so that leftovers from an earlier session
        // are not printed.
        AccumulateUtils.clearAccmulateString();
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    @Override
    public int endPrint() {
        // Pending text must be flushed before the buffer is cleared, or the last lines of the
        // receipt would be lost.
        printAccumulateString();
        AccumulateUtils.clearAccmulateString();
        super.endPrint();
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    /**
     * 累计文本，最后一并打印
     */
    @Override
    public int printText(int align, int size, String content, boolean isFeed) {
        super.printText(align, size, content, isFeed);
        // Sends the ESC alignment now, then records this.align with the buffered text; an invalid
        // align leaves this.align unchanged.
        int ret = setAlign(align);
        AccumulateUtils.accumulateString(0, this.align, size, content, isFeed);
        return ret;
    }

    /**
     * 打印图片方法，宽度超过570时先缩放
     */
    @Override
    public int printImage(int align, Bitmap bm, boolean isFeed) {
        // Flushes buffered text first so that it prints above the image.
        int ret = printAccumulateString();
        super.printImage(align, bm, isFeed);
        ret = setAlign(align);
        Bitmap actualBm = null;
        try {
            // Images wider than 570 are scaled down to 570 (for example, 800 becomes 570);
            // narrower ones are sent unchanged.
            if (bm.getWidth() > MAX_IMG_WIDTH_80MM) {
                actualBm = BitmapUtils.scaleBitmap(bm, MAX_IMG_WIDTH_80MM, 0);
                ret = hs650Api.getPrinter().printImage(actualBm, this.align);
            } else {
                ret = hs650Api.getPrinter().printImage(bm, this.align);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, ex.getMessage());
        }
        // Only the scaled copy is recycled; the caller's bitmap is left alone.
        if (actualBm != null) {
            actualBm.recycle();
        }
        if (ret < 0) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, PrinterStatusEnum.CODE_FAILED.desc);
        }
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    /**
     * 打印条形码方法
     */
    @Override
    public int printBarcode(int align, String content, boolean isFeed) {
        int ret = printAccumulateString();
        super.printBarcode(align, content, isFeed);
        ret = setAlign(align);
        try {
            // Alignment comes from the earlier ESC command; printBar takes only the content.
            ret = hs650Api.getPrinter().printBar(content);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
        if (ret < 0) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, PrinterStatusEnum.CODE_FAILED.desc);
        }
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    @Override
    public int printQrcode(int align, String content, boolean isFeed) {
        int ret = printAccumulateString();
        super.printQrcode(align, content, isFeed);
        ret = setAlign(align);
        try {
            // The QR code is sent with a fixed mode value of 6, and a negative result is treated
            // as failure.
            ret = hs650Api.getPrinter().printQR(content, 6);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
        if (ret < 0) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, PrinterStatusEnum.CODE_FAILED.desc);
        }
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    /**
     * 获取打印机当前状态方法
     *
     * @return 打印机当前状态码
     */
    @Override
    public int getPrinterStatus() {
        // Returns the base class status only; the device is not queried here.
        return super.getPrinterStatus();
    }

    /**
     * 切纸方法
     */
    @Override
    public int cutPaper() {
        // Checks the service before the flush, so a disconnected printer throws before any
        // buffered text is touched.
        checkService();
        printAccumulateString();

        super.cutPaper();
        try {
            hs650Api.getPrinter().cutPaper();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }

        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    @Override
    public int feedPaper() {
        super.feedPaper();
        checkService();
        int ret = 0;
        try {
            // Feeds with arguments (1, 0); only a negative result counts as failure here, whereas
            // LF rejects any nonzero result.
            ret = hs650Api.getPrinter().feedPaper(1, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
        if (ret < 0) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, PrinterStatusEnum.CODE_FAILED.desc);
        }
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    /**
     * 设置对齐方式
     */
    @Override
    public int setAlign(int align) {

        super.setAlign(align);
        // The remote call happens only when alignment changes and the value is 0, 1 or 2; other
        // values return success and send nothing.
        checkService();

        int ret = PrinterStatusEnum.CODE_SUCCESS.getStatus();

        if (this.align != align) {
            if (align == ALIGN_LEFT || align == ALIGN_CENTER || align == ALIGN_RIGHT) {
                try {
                    switch (align) {
                        case ALIGN_LEFT:
                            ret = hs650Api.getPrinter().printSend(ESCUtil.alignLeft(), ESCUtil.alignLeft().length);
                            break;
                        case ALIGN_CENTER:
                            ret = hs650Api.getPrinter().printSend(ESCUtil.alignCenter(), ESCUtil.alignCenter().length);
                            break;
                        case ALIGN_RIGHT:
                            ret = hs650Api.getPrinter().printSend(ESCUtil.alignRight(), ESCUtil.alignRight().length);
                            break;
                    }
                    this.align = align;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, ex.getMessage());
                }
            }
        }

        return ret;
    }

    /**
     * Sends the whole buffer in one printTextStr call with size 0 and align 0, then sends an empty
     * string with the current align, and logs the text. An empty buffer sends nothing, but the
     * buffer is cleared either way.
     */
    private int printAccumulateString() {
        String accumulateStr = AccumulateUtils.getAccumulatedString();
        if (!TextUtils.isEmpty(accumulateStr)) {
            checkService();
            int ret = 0;
            try {
                ret = hs650Api.getPrinter().printTextStr(accumulateStr, 0, 0);
                ret = hs650Api.getPrinter().printTextStr("", 0, align);
                PrintLogger.writeLog("\n" + accumulateStr);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
            }

            if (ret < 0) {
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, PrinterStatusEnum.CODE_FAILED.desc);
            }
        }
        AccumulateUtils.clearAccmulateString();
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    @Deprecated
    public void connectPrinterService(Context context) {
        // Performs the same binding as init, but without logging or returning the bind result.
        this.context = context.getApplicationContext();
        Intent intent = new Intent();
        intent.setPackage(SERVICE_PACKAGE);
        this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Deprecated
    public boolean isConnected() {
        // True from onServiceConnected until a disconnect clears the proxy.
        return hs650Api != null;
    }

    public void disconnectPrinterService(Context context) {
        // Unbinds while the binding is registered, even after the service died; a second call
        // does nothing.
        try {
            context.getApplicationContext().unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            // Not bound.
        }
        hs650Api = null;
    }

    /**
     * Passes the settings straight to printerConfig; any nonzero result is raised as a
     * configuration failure.
     */
    public void configPrinter(int baudrate, int port, boolean ctrlOpen) {
        checkService();
        try {
            int ret = hs650Api.getPrinter().printerConfig(baudrate, port, ctrlOpen);
            if (ret != 0) {
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "配置打印机失败！");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

    /**
     * Precondition for every method that talks to the device.
     */
    public void checkService() {
        if (hs650Api == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "服务已断开!");
        }
    }

    public void getPrinterType() {
    }

    /**
     * Any nonzero printStatus is reported as out of paper; a zero status lets printing continue.
     */
    public void checkPaper() {
        checkService();
        try {
            int ret = hs650Api.getPrinter().printStatus();
            if (ret != 0) {
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "缺纸");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

    /**
     * Runs in a fixed order: a type probe whose result is ignored, then printerConfig with control
     * off, then initPrinter(1). A nonzero result at either of the last two steps aborts with its
     * own message, and remote errors map to a generic one.
     */
    public void initPrinter() {
        checkService();
        try {
            hs650Api.getPrinter().getPrnType(BAUD_RATE, COM, 500);
            int ret = hs650Api.getPrinter().printerConfig(BAUD_RATE, COM, false);
            if (ret != 0) {
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "打印机配置失败!");
            }
            ret = hs650Api.getPrinter().initPrinter(1);
            if (ret != 0) {
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "打印机初始化失败!");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "打印机异常!");
        }
    }

    public void printTextWithLF(String content, int size, int align) {
        checkService();
        checkPaper();
        // Prints directly and then feeds a line; this path bypasses the text buffer.
        printText(content, size, align);
        LF();
    }

    /**
     * Sends the text immediately, so any text still waiting in the buffer prints after it unless
     * it is flushed first.
     */
    @Deprecated
    public void printText(String content, int size, int align) {
        checkService();
        checkPaper();
        try {
            int ret = hs650Api.getPrinter().printTextStr(content, size, align);
            if (ret != 0) {
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "打印失败");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "打印失败");
        }
    }

    /**
     * Feeds one line, checking paper first; unlike feedPaper, it fails on any nonzero result.
     */
    public void LF() {
        checkService();
        checkPaper();
        try {
            int ret = hs650Api.getPrinter().feedPaper(1, 0);
            if (ret != 0) {
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "换行失败");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "换行失败");
        }
    }

    /**
     * Cuts without flushing buffered text and without calling the base cutPaper.
     */
    @Deprecated
    public void cutPaperOld() {
        checkService();
        try {
            hs650Api.getPrinter().cutPaper();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "切纸失败");
        }
    }

    /**
     * Prints directly with the caller's mode and no alignment change; any nonzero result fails.
     */
    public void printQrCode(String code, int mode) {
        checkService();
        checkPaper();
        try {
            int ret = hs650Api.getPrinter().printQR(code, mode);
            if (ret != 0) {
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "打印二维码失败！");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

    /**
     * Sends the bitmap unscaled, unlike printImage(int, Bitmap, boolean); any nonzero result
     * fails.
     */
    public void printBitmap(Bitmap bitmap, int mode) {
        checkService();
        checkPaper();
        try {
            int ret = hs650Api.getPrinter().printImage(bitmap, mode);
            if (ret != 0) {
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "打印图片失败！");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

    public void printBarCode(String code) {
        checkService();
        checkPaper();
        try {
            int ret = hs650Api.getPrinter().printBar(code);
            if (ret != 0) {
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "打印一维条码失败");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

    /**
     * Behaves the same as printBitmap.
     */
    public void printImage(Bitmap bitmap, int mode) {
        checkService();
        checkPaper();
        try {
            int ret = hs650Api.getPrinter().printImage(bitmap, mode);
            if (ret != 0) {
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "打印图片失败！");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

    /**
     * Same remote call as release, but it requires a bound service and throws instead of returning
     * false.
     */
    public void closePrinter() {
        checkService();
        try {
            hs650Api.getPrinter().closePrinter();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

}
