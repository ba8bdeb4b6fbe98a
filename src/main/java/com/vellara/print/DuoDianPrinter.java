/*
 * Drives a USB receipt printer through the Print SDK. init registers a broadcast receiver and asks
 * UsbManager for permission on each attached device that has a printer-class interface. When
 * permission is granted, the receiver opens the port and starts a background task that reads
 * status bytes every two seconds and stores the decoded result in lastPrinterStatus. The text,
 * barcode, QR code and image methods first log through BasePrinter, then let checkConnectedStatus
 * throw PrinterException unless the port is open and the last polled status is CODE_SUCCESS, and
 * finally map the SDK return code to a status. release unregisters the receiver, shuts the
 * executor down and closes the port.
 */
package com.vellara.print;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;
import android.util.Log;

import com.vellara.print.exception.PrinterException;
import com.vellara.print.utils.BitmapUtils;
import com.vellara.print.utils.PrintFormatUtils;
import com.vellara.print.utils.PrintLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import print.Print;

public class DuoDianPrinter extends BasePrinter {

    private static final String TAG = DuoDianPrinter.class.getSimpleName();
    /**
     * const
     */
    private static final String ACTION_USB_PERMISSION = "com.PRINTSDKSample";
    /**
     * object
     */
    private UsbManager mUsbManager;
    private UsbDevice mUsbDevice;
    private PendingIntent mPermissionIntent;
    private Context mContext;

    /**
     * Alignment 0..2 last sent through SetJustification; it hides BasePrinter.align and is the
     * fallback getAlign uses for out-of-range arguments.
     */
    private int align = 0;

    @Override
    public boolean init(Context context) {
        // Must run first, because connectUsb reads the inherited context field that super.init
        // sets.
        super.init(context);
        mContext = context.getApplicationContext();
        try {
            // Built before connectUsb, which passes it to requestPermission for every printer
            // interface it finds.
            mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            // Registered before connectUsb so the permission reply reaches mUsbReceiver; the same
            // receiver also handles detach events.
            context.registerReceiver(mUsbReceiver, filter);
            // Throws PrinterException when no printer-class interface exists, so init returns
            // false; a true result only means permission was requested, not that the port is open.
            connectUsb();
            //杜电打印机的正常是,找不到打印机的话,抛异常
            log("已找到设备");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            log("寻找设备失败");
            return false;
        }
    }

    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (ACTION_USB_PERMISSION.equals(action)) {
                    // Locks the receiver object itself.
                    synchronized (this) {
                        // Replaces the device chosen in connectUsb with the one named in the
                        // permission reply.
                        mUsbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            int returnValue = Print.PortOpen(context, mUsbDevice);
                            // A nonzero PortOpen result ends handling here, so no status task is
                            // started for this device.
                            if (returnValue != 0) {
                                return;
                            }
                            log("已连接USB设备");
                            //连接成功后检查打印机，需要休眠等待
                            checkPrinterStatus();
                        }
                    }
                }
                // Checked separately from the permission action; only printer-class detaches close
                // the port.
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    mUsbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (mUsbDevice != null) {
                        int count = mUsbDevice.getInterfaceCount();

                        for (int i = 0; i < count; i++) {
                            UsbInterface intf = mUsbDevice.getInterface(i);
                            if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                                Print.PortClose();
                                log("USB设备关闭");
                                //一直循环监听到打印机再连接
                                connectUsb();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                log("Activity_Main --> mUsbReceiver " + e.getMessage());
            }
        }
    };

    /**
     * 连接USB设备
     *
     * @throws Exception
     */
    private void connectUsb() throws Exception {
        // Uses the inherited context from init, not mContext.
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Get the list of attached devices
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();

        // Iterate through list and get permission to all Printers
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        boolean havePrinter = false;
        while (deviceIterator.hasNext()) {
            // Overwritten for every listed device, so after the loop it holds the last one; the
            // permission reply later sets it to the granted device.
            mUsbDevice = deviceIterator.next();
            int count = mUsbDevice.getInterfaceCount();
            for (int i = 0; i < count; i++) {
                UsbInterface intf = mUsbDevice.getInterface(i);
                if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    //允许程序访问USB设备
                    havePrinter = true;
                    // The answer arrives asynchronously at mUsbReceiver, which opens the port.
                    mUsbManager.requestPermission(mUsbDevice, mPermissionIntent);
                }
            }
        }
        if (!havePrinter) {
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status,
                    PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }
        log("找到设备");
    }

    @Override
    public boolean release() {
        super.release();
        try {
            log("release，关闭打印");
            // Any exception here, such as unregistering a receiver that is not registered, is
            // swallowed and reported as true.
            context.unregisterReceiver(mUsbReceiver);
            executor.shutdown();
            return Print.PortClose();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    // ---------以下代码是对SDK的方法的封装----------------------
    private void checkConnectedStatus() {
        // First condition: the SDK port must report as open.
        if (!Print.IsOpened()) {
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status,
                    PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }
        // Second condition: the status stored by CheckStatusTask must be CODE_SUCCESS. It starts
        // as CODE_SUCCESS, so printing is allowed before the first poll. A null status is stored
        // when the first byte is 0x1C and the second is neither 0x00 nor 0x40, and it is reported
        // as not connected.
        if (lastPrinterStatus != PrinterStatusEnum.CODE_SUCCESS) {
            if (lastPrinterStatus != null) {
                throw new PrinterException(lastPrinterStatus.status, lastPrinterStatus.desc);
            } else {
                throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status,
                        PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
            }
        }
    }

    @Override
    public int getPrinterStatus() {
        super.getPrinterStatus();
        // Runs outside the try, so its PrinterException reaches the caller instead of becoming
        // CODE_FAILED; only an open, healthy printer is queried live.
        checkConnectedStatus();
        try {
            return resolvePrinterStatus();
        } catch (Exception e) {
            e.printStackTrace();
            return PrinterStatusEnum.CODE_FAILED.status;
        }
    }

    /**
     * Queries real-time status 1, 3 and 4 in turn and maps bits of each first byte to statuses. A
     * later match overwrites an earlier one, so the last match wins. For example, 0x08 in query 1
     * together with 0x60 in query 4 gives CODE_NO_PAPER. A missing or empty reply counts as
     * CODE_UNKOWN.
     */
    private int resolvePrinterStatus() throws Exception {
        StringBuilder sb = new StringBuilder();
        PrinterStatusEnum lastStatus = null;

        byte[] result;
        result = Print.GetRealTimeStatus((byte) 1);
        sb.append("RealTimeStatus1:" + byte2hex(result));
        if (result != null && result.length > 0) {
            int resultByte = result[0];
            if ((resultByte & 0x8) == 0x8) {
                lastStatus = PrinterStatusEnum.CODE_NOT_CONNECTED;
            }
            // Tested after 0x08, so when both bits are set the result is CODE_UNKOWN.
            if ((resultByte & 0x40) == 0x40) {
                lastStatus = PrinterStatusEnum.CODE_UNKOWN;
            }
        } else {
            lastStatus = PrinterStatusEnum.CODE_UNKOWN;
        }

        result = Print.GetRealTimeStatus((byte) 3);
        sb.append("\tRealTimeStatus3:" + byte2hex(result));
        if (result != null && result.length > 0) {
            int resultByte = result[0];
            if ((resultByte & 0x20) == 0x20) {
                lastStatus = PrinterStatusEnum.CODE_PRINT_HEAD_OPENED;
            }
            if ((resultByte & 0x40) == 0x40) {
                lastStatus = PrinterStatusEnum.CODE_PRINT_HEAD_HOT;
            }
        } else {
            lastStatus = PrinterStatusEnum.CODE_UNKOWN;
        }

        result = Print.GetRealTimeStatus((byte) 4);
        sb.append("\tRealTimeStatus4:" + byte2hex(result));
        if (result != null && result.length > 0) {
            int resultByte = result[0];
            // Both 0x20 and 0x40 must be set; either bit alone is ignored.
            if ((resultByte & 0x60) == 0x60) {
                lastStatus = PrinterStatusEnum.CODE_NO_PAPER;
            }
        } else {
            lastStatus = PrinterStatusEnum.CODE_UNKOWN;
        }

        log(sb.toString());
        //如果信息都正常，表示可用
        if (lastStatus == null) {
            return PrinterStatusEnum.CODE_SUCCESS.status;
        } else {
            return lastStatus.status;
        }
    }

    /**
     * Only -1 counts as failure; every other SDK return value, including other negative values,
     * maps to CODE_SUCCESS.
     */
    private int resolvePrintResultCode(int resultCode) {
        if (resultCode == -1) {
            return PrinterStatusEnum.CODE_FAILED.status;
        } else {
            return PrinterStatusEnum.CODE_SUCCESS.status;
        }
    }

    @Override
    public int beginPrint() {
        super.beginPrint();
        try {
            // An Initialize failure is only logged; the connection check after it can still throw.
            Print.Initialize();
        } catch (Exception e) {
            e.printStackTrace();
            log(e.getMessage());
        }
        checkConnectedStatus();
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    /**
     * Reads two hex digits per byte and left-pads an odd-length string with 0, so "abc" becomes
     * "0abc" and gives {0x0A, 0xBC}. A null or blank string returns null. The length comes from
     * the untrimmed string, so spaces or non-hex characters make Integer.parseInt throw
     * NumberFormatException.
     */
    public byte[] hexString2Bytes(String hexString) {
        // hexString的长度对2取整，作为bytes的长度
        if (hexString == null || hexString.trim().equals("")) {
            return null;
        }
        int len = hexString.length();
        if (len % 2 != 0) {
            hexString = "0" + hexString;
            len = len + 1;
        }
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len / 2; i++) {
            String subStr = hexString.substring(i * 2, i * 2 + 2);
            bytes[i] = (byte) Integer.parseInt(subStr, 16);
        }
        return bytes;
    }

    public static String byte2hex(byte[] b) { // 二进制转字符串
        if (b == null || b.length == 0) {
            return "";
        }
        StringBuffer hs = new StringBuffer();
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF turns negative bytes into two digits, so (byte) -1 gives "ff",
            // which is upper-cased to "FF"; {0x1C, 0x00} gives "1C00", and null or empty input
            // gives "".
            stmp = (Integer.toHexString(b[n] & 0xFF));
            if (stmp.length() == 1) {
                hs.append("0").append(stmp);
            } else {
                hs.append(stmp);
            }
        }
        return hs.toString().toUpperCase();
    }

    /**
     * Drops the first trimLength bytes; trimming 2 from a 6-byte array leaves the last 4, and
     * trimming all bytes or more gives an empty array.
     */
    private byte[] byteArrayTrimHead(byte[] array, int trimLength) {
        if (array.length <= trimLength) {
            return new byte[0];
        }
        byte[] result = new byte[array.length - trimLength];
        System.arraycopy(array, trimLength, result, 0, result.length);
        return result;
    }

    /**
     * Set to true by a running CheckStatusTask and set back to false only when that task throws;
     * this lets checkPrinterStatus start a new task.
     */
    private boolean checking = false;
    /**
     * def obj
     */
    private PrinterStatusEnum lastPrinterStatus = PrinterStatusEnum.CODE_SUCCESS;
    /**
     * A single thread, so tasks run one after another and a queued task starts only after the
     * previous run returns.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private CheckStatusTask checkStatusTask;

    //开盖时需要
    private void cleanBuffer() {
        // Called from the polling task whenever the first status byte is 0x3C; a failure is only
        // printed.
        try {
            //通知打印机清除缓冲区
            Print.WriteData(hexString2Bytes("100502"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkPrinterStatus() {
        // Returns at once while a poll loop is running. Otherwise it tells any earlier task to
        // stop and queues a new one.
        if (checking) {
            return;
        }
        if (checkStatusTask != null) {
            checkStatusTask.shutdown = true;
        }
        checkStatusTask = new CheckStatusTask();
        executor.execute(checkStatusTask);
    }

    private class CheckStatusTask implements Runnable {
        /**
         * Checked once per cycle before the sleep, so a stopped task ends within one cycle.
         */
        boolean shutdown = false;

        @Override
        public void run() {
            checking = true;
            try {
                // Written once before polling starts; the loop after it only reads.
                Print.WriteData(hexString2Bytes("1d61ff"));
                while (checking) {
                    if (shutdown) {
                        log("shutdown");
                        break;
                    }
                    // Each cycle waits two seconds before reading, so a status change shows up
                    // about two seconds later.
                    Thread.sleep(2000L);
                    byte[] result = Print.ReadData(10);
                    String status = byte2hex(result);
                    if (!TextUtils.isEmpty(status)) {
                        log("ReadData=" + status);
                    }
                    // The reply is read as four-byte groups, and the code keeps everything from
                    // the start of the last complete group onward. With 8 bytes, mod is 0 and the
                    // trim is 4, keeping bytes 4..7. With 10 bytes, mod is 2 and the trim is
                    // 10-4-2 = 4, keeping bytes 4..9. In both cases result[0] is byte 4.
                    if(result.length > 4) {
                        //解析反馈结果，得到状态
                        int mod = result.length % 4;
                        if(mod==0) {
                            result = byteArrayTrimHead(result, result.length - 4);
                        } else {
                            result = byteArrayTrimHead(result, result.length - 4 - mod);
                        }
                        status = byte2hex(result);
                        log("deal ReadData=" + status);
                    }

                    PrinterStatusEnum lastStatus = null;
                    // An empty reply leaves lastPrinterStatus unchanged for this cycle.
                    if (!TextUtils.isEmpty(status.trim())) {
                        // The case labels are the decimal forms of the hex values in the comments,
                        // for example 28 is 0x1C and 60 is 0x3C.
                        switch (result[0]) {
                            case 28://1c:表示打印机离线
                                switch (result[1]) {
                                    case 64://40:打印机过热,过热不可用
                                        lastStatus = PrinterStatusEnum.CODE_PRINT_HEAD_HOT;
                                        switch (result[2]) {
                                            case 12://0c:打印机过热-缺纸
                                                log("打印机过热-缺纸");
                                                break;
                                            case 00://00:打印机过热
                                                log("打印机过热");
                                                break;
                                            default:
                                                log("打印机过热");
                                                break;
                                        }
                                        break;
                                    case 00://00:打印机离线
                                        switch (result[2]) {
                                            case 12:
                                                log("打印机缺纸");
                                                lastStatus = PrinterStatusEnum.CODE_NO_PAPER;
                                                break;
                                            case 00:
                                                log("打印机离线");
                                                lastStatus = PrinterStatusEnum.CODE_NOT_CONNECTED;
                                                break;
                                            default:
                                                log("打印机未知异常");
                                                lastStatus = PrinterStatusEnum.CODE_UNKOWN;
                                                break;
                                        }
                                        break;
                                    // lastStatus stays null here, so null is stored, and
                                    // checkConnectedStatus reports it as not connected.
                                    default:
                                        log("打印机离线");
                                        break;
                                }
                                break;

                            case 22://16:打印机正常
                                log("打印机正常");
                                lastStatus = PrinterStatusEnum.CODE_SUCCESS;
                                break;
                            case 20://14:状态正常:
                                switch (result[1]) {
                                    case 00:
                                        switch (result[2]) {
                                            case 03:
                                            case 00://正常
                                                log("打印机正常");
                                                lastStatus = PrinterStatusEnum.CODE_SUCCESS;
                                                break;
                                            case 12:
                                                log("打印机缺纸");
                                                lastStatus = PrinterStatusEnum.CODE_NO_PAPER;
                                                break;
                                            default:
                                                log("打印机未知异常");
                                                lastStatus = PrinterStatusEnum.CODE_UNKOWN;
                                                break;
                                        }
                                        break;
                                    case 64:
                                        lastStatus = PrinterStatusEnum.CODE_PRINT_HEAD_HOT;
                                        switch (result[2]) {
                                            case 12://0c:缺纸打印机过热
                                                log("打印机过热-缺纸");
                                                break;
                                            case 00://0:打印机过热
                                                log("打印机过热");
                                                break;
                                            default:
                                                log("打印机过热");
                                                break;
                                        }
                                        break;
                                    default:
                                        log("打印机未知异常");
                                        lastStatus = PrinterStatusEnum.CODE_UNKOWN;
                                        break;
                                }
                                break;
                            case 60://3c:打印机打开
                                // The buffer is cleared again on every cycle for as long as this
                                // status persists.
                                lastStatus = PrinterStatusEnum.CODE_PRINT_HEAD_OPENED;
                                log("打印机开盖");
                                cleanBuffer();
                                break;
                            // Any first byte not listed above counts as success.
                            default:
                                lastStatus = PrinterStatusEnum.CODE_SUCCESS;
                                break;
                        }

                        // These branches only log; the status is stored after them in every case.
                        if (lastStatus == PrinterStatusEnum.CODE_SUCCESS) {
                            if (lastPrinterStatus != PrinterStatusEnum.CODE_SUCCESS) {
                                log("打印机已经可用");
                            }
                        } else {
                            log("打印机可用");
                        }
                        //存储最新状态
                        lastPrinterStatus = lastStatus;
                    }
                }
            } catch (Exception e) {
                // Any exception ends the loop. Clearing checking lets the next granted permission
                // start a new task, and lastPrinterStatus keeps its last value.
                e.printStackTrace();
                //有异常表示断了连接，重置状态，打印的时候可以重新取
                checking = false;
            }
        }
    }


    @Override
    public int setAlign(int align) {
        super.setAlign(align);
        // The connection check comes first. Passing the value already stored returns success
        // without an SDK call. An out-of-range value keeps the old alignment but still sends it:
        // with 0 stored, setAlign(5) calls SetJustification(0).
        checkConnectedStatus();
        try {
            if (this.align == align) {
                return PrinterStatusEnum.CODE_SUCCESS.status;
            }
            if (align >= 0 && align <= 2) {
                this.align = align;
            }
            //0, 1,2代表左中右，和SDK是一致的
            int resultCode = Print.SetJustification(this.align);
            return resolvePrintResultCode(resultCode);
        } catch (Exception e) {
            e.printStackTrace();
            return PrinterStatusEnum.CODE_FAILED.status;
        }
    }

    @Override
    public int printText(int align, int size, String content, boolean isFeed) {
        super.printText(align, size, content, isFeed);
        checkConnectedStatus();
        try {
            //杜电没有换行参数
            int result = Print.PrintText(content, getAlign(align), 0, getSize(size));
            return resolvePrintResultCode(result);
        } catch (Exception e) {
            e.printStackTrace();
            return PrinterStatusEnum.CODE_FAILED.status;
        }
    }

    private int getAlign(int align) {
        if (align >= 0 && align <= 2) {
            return align;
        } else {
            return this.align;
        }
    }

    private int getSize(int size) {
        // Scales the caller's size by 16, so size 1 becomes 16 and the size 0 from
        // printText(String) stays 0.
        return 16 * size;
    }

    @Override
    public int printBarcode(int align, String content, boolean isFeed) {
        super.printBarcode(align, content, isFeed);
        checkConnectedStatus();
        try {
            // LanguageEncode is a static SDK field, so the setting also stays in force for later
            // SDK calls.
            Print.LanguageEncode = "gb2312";//条形码加编码
            String s = PrintFormatUtils.getBarcodeCmdWithNoLF(content);
            // Alignment is resolved by getAlign; isFeed is not passed on.
            int result = Print.PrintBarCode(73, s, 3, 200, 2, getAlign(align));
            return resolvePrintResultCode(result);
        } catch (Exception e) {
            e.printStackTrace();
            return PrinterStatusEnum.CODE_FAILED.status;
        }
    }

    @Override
    public int printQrcode(int align, String content, boolean isFeed) {
        super.printQrcode(align, content, isFeed);
        checkConnectedStatus();
        try {
            Print.LanguageEncode = "gb2312";//二维码加编码
            // Same alignment handling as barcodes; isFeed is ignored.
            int result = Print.PrintQRCode(content, 11, 49, getAlign(align));
            return resolvePrintResultCode(result);
        } catch (Exception e) {
            e.printStackTrace();
            return PrinterStatusEnum.CODE_FAILED.status;
        }
    }

    @Override
    public int printImage(int align, Bitmap bm, boolean isFeed) {
        super.printImage(align, bm, isFeed);
        checkConnectedStatus();
        // The null check comes after the connection check, so a disconnected printer still throws
        // before a null bitmap is rejected.
        if (bm == null) {
            return PrinterStatusEnum.CODE_FAILED.status;
        }
        try {
            //超宽的图片先缩放到最大宽度
            Bitmap actualBm = null;
            int result = 0;
            // Only the width is compared, and always with the 80 mm limit, whatever curPaperMode
            // holds. An 800 px bitmap is scaled to 570 px wide, while a 500 px bitmap is printed
            // as is. align and isFeed are not used.
            if (bm.getWidth() > MAX_IMG_WIDTH_80MM) {
                actualBm = BitmapUtils.scaleBitmap(bm, MAX_IMG_WIDTH_80MM, 0);
                result = Print.PrintBitmap(actualBm, 0, 0);
            } else {
                result = Print.PrintBitmap(bm, 0, 0);
            }
            // Only the bitmap returned by scaleBitmap is recycled; the caller's bitmap is left
            // alone when no scaling happened.
            if (actualBm != null) {
                actualBm.recycle();
            }
            return resolvePrintResultCode(result);
        } catch (Exception e) {
            e.printStackTrace();
            return PrinterStatusEnum.CODE_FAILED.status;
        }
    }

    @Override
    public int cutPaper() {
        super.cutPaper();
        try {
            //第一个参数是切刀方式，1表示走纸并整切
            //第二个参数是切纸参数，填0
            return resolvePrintResultCode(Print.CutPaper(0x1, 0));
        } catch (Exception e) {
            e.printStackTrace();
            return PrinterStatusEnum.CODE_FAILED.status;
        }
    }

    @Override
    public int feedPaper() {
        super.feedPaper();
        try {
            // Like cutPaper, this skips the connection check and maps only -1 to failure.
            return resolvePrintResultCode(Print.PrintAndLineFeed());
        } catch (Exception e) {
            e.printStackTrace();
            return PrinterStatusEnum.CODE_FAILED.status;
        }
    }

    @Override
    public int endPrint() {
        super.endPrint();
        return PrinterStatusEnum.CODE_FAILED.status;
    }

    @Override
    public void setPrinterName(String name) {
        this.name = name;
    }

    @Override
    public String getPrinterName() {
        return name;
    }

    private void log(String content) {
        // Writes each message both to Logcat at error level and to PrintLogger's log.
        Log.e(TAG, content);
        PrintLogger.writeLog(content);
    }
}
