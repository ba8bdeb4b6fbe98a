/*
 * Drives a USB receipt printer through the PrinterInstance SDK, turning the base printer calls
 * into SDK commands. init finds the first USB device that USBPort reports as a printer and creates
 * the PrinterInstance. It then either opens the connection at once or asks the user for USB
 * permission and opens it from mUsbReceiver once permission is granted. The connection result
 * arrives later as messages on PrinterHandler, which sets the static isConnected flag that the
 * text, barcode and QR methods check before sending anything. A caller therefore runs init, waits
 * for the connected message, then calls beginPrint, the print calls, endPrint and cutPaper, and
 * finally release.
 */
package com.vellara.print;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;

import com.vellara.print.exception.PrinterException;
import com.vellara.print.utils.BitmapUtils;
import com.vellara.print.utils.PrintLogger;
import com.vellara.print.utils.QRCodeUtil;
import com.printer.sdk.PrinterConstants;
import com.printer.sdk.PrinterInstance;
import com.printer.sdk.usb.USBPort;

import java.util.ArrayList;
import java.util.HashMap;

public class MicroFacePosPrinter extends BasePrinter {

    static final String TAG = MicroFacePosPrinter.class.getName();
    /**
     * Status value from getCurrentStatus that checkPrinterStatus treats as ready; any other value
     * makes it throw.
     */
    static final int STATUS_SUCCESS = 0;
    UsbManager mUsbManager;
    private static final String ACTION_USB_PERMISSION = "com.android.usb.USB_PERMISSION";


    private PrinterInstance myPrinter;
    /**
     * Static so that the static PrinterHandler can write it, which means every instance of this
     * class shares it; only connection messages on the handler change it.
     */
    private static boolean isConnected;

    /**
     * Built with the no-argument Handler constructor when this object is created, so the printer
     * object must be constructed on a thread that has a Looper, and connection messages are
     * handled on that thread.
     */
    private PrinterHandler printerHandler = new PrinterHandler();
    private ArrayList<UsbDevice> deviceList;
    private UsbDevice mUSBDevice;
    Context ctx;

    @Override
    public boolean init(Context context) {
        PrintLogger.i(TAG, "开始初始化天之河设备打印机");
        ctx = context;
        // Sets a static field of the SDK before the PrinterInstance is created, so the value is
        // shared by everything that reads PrinterConstants.
        PrinterConstants.paperWidth = 576;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        doDiscovery(mUsbManager);
        if (deviceList.isEmpty()) {
            PrintLogger.i(TAG, "找不到对应的设备");
            return false;
        }

        // Only the first printer found is used; when several USB printers are attached, the choice
        // follows the iteration order of the UsbManager device map.
        mUSBDevice = deviceList.get(0);
        if (mUSBDevice == null) {
            PrintLogger.i(TAG, "找不到对应的设备");
            return false;
        }

        myPrinter = PrinterInstance.getPrinterInstance(context, mUSBDevice, printerHandler);

        // With permission already held, the connection is opened now, but isConnected stays false
        // until PrinterHandler receives message 101.
        if (mUsbManager.hasPermission(mUSBDevice)) {
            myPrinter.openConnection();
            PrintLogger.i(TAG, "天之河设备打印机正在打开链接");
        } else {
            PrintLogger.i(TAG, "天之河设备打印机有权限询问用户是否授予权限");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0,
                    new Intent(ACTION_USB_PERMISSION), 0);
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

            // The receiver is registered just before the request so that it catches the permission
            // broadcast sent through this PendingIntent.
            ctx.registerReceiver(mUsbReceiver, filter);

            mUsbManager.requestPermission(mUSBDevice, pendingIntent);
        }

        // True here means a printer was found and a connection was started or permission was
        // requested, not that printing is possible yet.
        return true;
    }

    /**
     * 用户授予权限后回调
     * */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // The receiver removes itself on the first permission result, whether granted or
                // not, so a refused request needs another init call to ask again; attach and
                // detach broadcasts reach it but fail the action check.
                synchronized (this) {
                    ctx.unregisterReceiver(mUsbReceiver);
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // Opens only when permission was granted for the same device that init
                    // selected; a grant for any other device is logged as a refusal.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                            && mUSBDevice.equals(usbDevice)) {
                        myPrinter.openConnection();
                    } else {
                        PrintLogger.i(TAG, "天之河设备打印机权限被拒绝");
                    }
                }
            }
        }
    };

    @Override
    public int beginPrint() {
        // When not connected, this starts another connection attempt and still throws, so the
        // caller has to retry beginPrint after the handler reports success.
        if (!isConnected) {
            myPrinter.openConnection();
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }

        try {
            // Any SDK exception, or a nonzero status rejected by checkPrinterStatus, is rethrown
            // as a PrinterException with CODE_FAILED and the original message.
            myPrinter.initPrinter();
            int status = myPrinter.getCurrentStatus();
            checkPrinterStatus(status);
        } catch (Exception e) {
            PrintLogger.i(TAG, "天之河打印机状态异常" + e.getMessage());
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    @Override
    public int printText(int align, int size, String content, boolean isFeed) {

        if (!isConnected) {
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }

        try {
            // Only align 1 is passed through; 0, 2 and any other value are sent as 0, so align 2
            // gives setPrinter(13, 0).
            if (align == ALIGN_CENTER) {
                myPrinter.setPrinter(13, align);
            } else {
                myPrinter.setPrinter(13, 0);
            }
            // A newline is appended so each call ends its own line; size and isFeed are not used
            // here and only go on to the base method.
            myPrinter.printText(content + "\n");
        } catch (Exception e) {
            PrintLogger.i(TAG, "天之河打印机状态异常" + e.getMessage());
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
        return super.printText(align, size, content, isFeed);
    }

    @Override
    public int printBarcode(int align, String content, boolean isFeed) {
        if (!isConnected) {
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }

        try {
            if (align == ALIGN_CENTER) {
                myPrinter.setPrinter(13, align);
            } else {
                myPrinter.setPrinter(13, 0);
            }

            // The width depends on the base class paper mode: mode 0 gives a 570-wide bitmap and
            // any other mode gives 500, with a height of 88.
            Bitmap bm = BitmapUtils.createBarcodeBitmap(content, 8, curPaperMode == MODE_80MM ? 570 : 500, 88);
            if (bm == null) {
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, PrinterStatusEnum.CODE_FAILED.desc);
            }
            myPrinter.printImage(bm, PrinterConstants.PAlign.NONE, 0, 128);
            // The bitmap is recycled as soon as it has been sent.
            bm.recycle();
        } catch (Exception e) {
            PrintLogger.i(TAG, "天之河打印机状态异常" + e.getMessage());
            // The PrinterException thrown for a null bitmap is also caught here and replaced by a
            // new one with the generic CODE_FAILED description.
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, PrinterStatusEnum.CODE_FAILED.desc);
        }

        return super.printBarcode(align, content, isFeed);
    }

    @Override
    public int printQrcode(int align, String content, boolean isFeed) {
        if (!isConnected) {
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }

        try {
            if (align == ALIGN_CENTER) {
                myPrinter.setPrinter(13, align);
            } else {
                myPrinter.setPrinter(13, 0);
            }

            // The QR bitmap size is fixed at 220 whatever the paper mode.
            Bitmap bm = QRCodeUtil.createQRCodeBitmap(content, 220);
            if (bm == null) {
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, PrinterStatusEnum.CODE_FAILED.desc);
            }
            myPrinter.printImage(bm, PrinterConstants.PAlign.NONE, 0, 128);
            bm.recycle();
        } catch (Exception e) {
            PrintLogger.i(TAG, "天之河打印机状态异常" + e.getMessage());
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, PrinterStatusEnum.CODE_FAILED.desc);
        }
        return super.printQrcode(align, content, isFeed);
    }

    @Override
    public int printImage(int align, Bitmap bm, boolean isFeed) {

        // This gate reads the base class status field, which must be 0, rather than isConnected.
        if (status != 0) {
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }

        try {

            if (align == ALIGN_CENTER) {
                myPrinter.setPrinter(13, 1);
            } else {
                myPrinter.setPrinter(13, 0);
            }

            if (bm == null) {
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, PrinterStatusEnum.CODE_FAILED.desc);
            }

            myPrinter.printImage(bm, PrinterConstants.PAlign.NONE, 0, 128);

            // The caller's bitmap is recycled after printing, so the caller must not draw or print
            // it again.
            bm.recycle();

        } catch (Exception e) {
            PrintLogger.i(TAG, "天之河打印机状态异常" + e.getMessage());
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, PrinterStatusEnum.CODE_FAILED.desc);
        }
        return super.printImage(align, bm, isFeed);
    }

    @Override
    public int feedPaper() {
        if (status != 0) {
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }

        // Delegates to the one-argument printText of the base class.
        return printText("\n");
    }

    @Override
    public int endPrint() {
        try {
            myPrinter.setPrinter(1, 3);
        } catch (Exception e) {
            PrintLogger.i(TAG, "天之河打印机状态异常" + e.getMessage());
            // Failures here are rethrown with the SDK message, whereas the image methods use the
            // generic CODE_FAILED description.
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
        return super.endPrint();
    }

    @Override
    public int cutPaper() {
        // Unlike the other operations, this call neither checks the connection nor catches SDK
        // exceptions.
        myPrinter.cutPaper(65, 50);
        return super.cutPaper();
    }

    @Override
    public boolean release() {
        // After this, myPrinter and the USB fields are null, so init must run again before any
        // other call; this method does not reset isConnected itself. A receiver still waiting for
        // a permission answer is unregistered.
        myPrinter.closeConnection();
        try {
            ctx.unregisterReceiver(mUsbReceiver);
        } catch (IllegalArgumentException e) {
            // Not registered.
        }
        myPrinter = null;
        mUsbManager = null;
        ctx = null;
        deviceList = null;
        mUSBDevice = null;
        return true;
    }

    /**
     * 检查打印机状态
     */
    public void checkPrinterStatus(int status) throws Exception {
        String strStatus = "";
        // 0 returns normally, -1 to -5 throw with a specific message, and any other value, for
        // example 7, throws a RuntimeException with an empty message.
        if (status == STATUS_SUCCESS) {
            return;
        } else if (status == -1) {
            strStatus = "接收数据失败";
        } else if (status == -2) {
            strStatus = "打印机缺纸";
        } else if (status == -3) {
            strStatus = "打印机纸将尽";
        } else if (status == -4) {
            strStatus = "打印机开盖";
        } else if (status == -5) {
            strStatus = "发送数据失败";
        }
        throw new RuntimeException(strStatus);
    }

    /**
     * 查找天之河USB设备
     */
    private void doDiscovery(UsbManager manager) {
        HashMap<String, UsbDevice> devices = manager.getDeviceList();

        // The list is rebuilt on each call, so init never keeps printers from an earlier
        // discovery.
        deviceList = new ArrayList<>();
        for (UsbDevice usbDevice : devices.values()) {
            if (USBPort.isUsbPrinter(usbDevice)) {
                deviceList.add(usbDevice);
            }
        }
    }

    /**
     * 打印机监听回调
     */
    private static class PrinterHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            // Messages other than 101 to 104 are ignored and leave isConnected unchanged.
            switch (msg.what) {
                case 101: {
                    PrintLogger.i(TAG, "天之河设备打印机链接成功");
                    isConnected = true;
                    break;
                }

                case 102: {
                    PrintLogger.i(TAG, "天之河设备打印机链接失败");
                    isConnected = false;
                    break;
                }

                case 103: {
                    isConnected = false;
                    PrintLogger.i(TAG, "天之河设备打印机链接关闭");
                    break;
                }
                case 104: {
                    isConnected = false;
                    PrintLogger.i(TAG, "暂无可用天之河设备打印机");
                    break;
                }
            }
        }
    }
}
