/*
 * Drives a printer through the PrinterAPI singleton over serial port /dev/ttyS1 at 38400 baud.
 * init connects, and beginPrint reconnects through release and init when the link is gone. The
 * text, barcode, QR and image methods set alignment first and then send their content. Several
 * results pass through changeStatus2Custom, which turns library status bits into PrinterStatusEnum
 * codes or a PrinterException. The print, align, feed, cut and status methods throw CODE_FAILED
 * when mPrinter is null, as it is after disconnect. The static statusList is filled only by
 * getStatusDescribe and read by the static isPrinterOk, isOutOfPaper and isOffline, so it is
 * shared by every instance.
 */
package com.vellara.print;

import android.content.Context;
import android.graphics.Bitmap;

import com.vellara.print.exception.PrinterException;
import com.vellara.print.utils.BitmapUtils;
import com.vellara.print.utils.PrintFormatUtils;
import com.vellara.print.utils.PrintLogger;
import com.szsicod.print.escpos.PrinterAPI;
import com.szsicod.print.io.InterfaceAPI;
import com.szsicod.print.io.SerialAPI;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class SangdaPrinter extends BasePrinter {

    static final String TAG = SangdaPrinter.class.getSimpleName();

    /**
     * Null until init runs and again after disconnect.
     */
    public PrinterAPI mPrinter;

    InterfaceAPI io = null;

    @Override
    public boolean init(Context context) {

        PrintLogger.i(TAG, "开始初始化桑达打印机");

        super.init(context);

        mPrinter = PrinterAPI.getInstance();

        // isConnect checks the instance just fetched, so a link already open on the shared
        // PrinterAPI is closed before reconnecting.
        if (isConnect()) {
            mPrinter.disconnect();
        }

        try {

            io = new SerialAPI(new File("/dev/ttyS1"), 38400, 0);

            // A connect result of 0 is treated as success; any other value returns false.
            if (0 == mPrinter.connect(io)) {
                PrintLogger.i(TAG, "桑达打印机连接成功");

                return true;
            }
            PrintLogger.e(TAG, "桑达打印机连接失败");
            return false;
        } catch (Exception e) {
            e.printStackTrace();

            PrintLogger.e(TAG, "桑达打印机连接失败");
        }
        return false;
    }

    @Override
    public int beginPrint() {
        super.beginPrint();

        // Reconnects: release nulls mPrinter and init connects again. If that fails, a
        // CODE_NOT_CONNECTED (1) exception is thrown instead of returning a code.
        if (mPrinter == null || !mPrinter.isConnect()) {
            PrintLogger.w(TAG, "桑达机器的打印机：之前的连接断了，现在重连!!!");
            PrintLogger.writeLog("桑达机器的打印机：之前的连接断了，现在重连!!!");

            release();

            if (init(context)) return PrinterStatusEnum.CODE_SUCCESS.getStatus();
            else throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.getStatus(), PrinterStatusEnum.CODE_NOT_CONNECTED.getDesc());

        }

        return PrinterStatusEnum.CODE_SUCCESS.getStatus();
    }

    @Override
    public boolean release() {
        // Always reports true, even when nothing was connected.
        disconnect();
        return true;
    }

    @Override
    public int printText(int alignStyle, int fontSize, String content, boolean isFeed) {
        super.printText(alignStyle, fontSize, content, isFeed);

        int ret = 0;

        if(mPrinter!=null){

            // The setAlign result is overwritten below; alignment problems surface only as
            // exceptions.
            ret = setAlign(alignStyle);

            try {
                // Text is encoded as GBK, and ret is the library's raw value, not mapped through
                // changeStatus2Custom.
                ret = mPrinter.printString(content, "GBK", isFeed);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
            }
        }else{
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), PrinterStatusEnum.CODE_FAILED.getDesc());
        }

        return ret;
    }

    @Override
    public int printBarcode(int alignStyle, String content, boolean isFeed) {

        super.printBarcode(alignStyle, content, isFeed);

        int ret = 0;

        if(mPrinter!=null){
            ret = setAlign(alignStyle);

            try {
                // The barcode is sent as a command string built by PrintFormatUtils, encoded as
                // GBK; the raw result is returned.
                ret = mPrinter.printString(PrintFormatUtils.getBarcodeCmd(content), "GBK", isFeed);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
            }
        }else{
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), PrinterStatusEnum.CODE_FAILED.getDesc());
        }

        return ret;
    }

    @Override
    public int printQrcode(int alignStyle, String content, boolean isFeed) {
        super.printQrcode(alignStyle, content, isFeed);

        int ret = 0;
        if(mPrinter!=null){

            ret = setAlign(alignStyle);

            // The printQRCode result is mapped first, so a failure throws before the feed; with
            // isFeed, feedPaper's already mapped result is returned.
            ret = changeStatus2Custom(mPrinter.printQRCode(content, 6, false));

            if (isFeed) {
                ret = feedPaper();
            }

        }else{
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), PrinterStatusEnum.CODE_FAILED.getDesc());
        }

        return ret;
    }

    @Override
    public int printImage(int alignStyle, Bitmap img, boolean isFeed) {

        super.printImage(alignStyle, img, isFeed);

        int ret = 0;
        if(mPrinter!=null && img!=null){

            ret = setAlign(alignStyle);

            try {
                // A copy scaled to width 570 is always made, but it is printed only when the
                // source is wider. For example, an 800 px image prints the scaled copy and a 400
                // px image prints the original; the copy is then recycled.
                Bitmap bm = BitmapUtils.scaleBitmap(img, MAX_IMG_WIDTH_80MM, 0);

                if (img.getWidth() > MAX_IMG_WIDTH_80MM) {
                    ret = mPrinter.printRasterBitmap(bm);
                } else {
                    ret = mPrinter.printRasterBitmap(img);
                }

                if (bm != null) {
                    bm.recycle();
                }

                // 仅做状态检查，返回打印机原始返回值
                changeStatus2Custom(ret);
            } catch (IOException e) {
                e.printStackTrace();

                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
            }

        }else{
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), PrinterStatusEnum.CODE_FAILED.getDesc());
        }

        return ret;
    }

    @Override
    public int setAlign(int alignStyle) {
        super.setAlign(alignStyle);

        int ret = 0;

        if(mPrinter!=null){
            // Nothing is sent when align already equals alignStyle. Only styles 0, 1 and 2 are
            // applied; any other value is ignored and still reports success. align is updated only
            // after changeStatus2Custom passes without throwing.
            if (align != alignStyle) {
                if (alignStyle == ALIGN_LEFT || alignStyle == ALIGN_CENTER || alignStyle == ALIGN_RIGHT) {
                    ret = mPrinter.setAlignMode(alignStyle);

                    ret = changeStatus2Custom(ret);
                    align = alignStyle;
                }
            }
        }else{
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), PrinterStatusEnum.CODE_FAILED.getDesc());
        }

        // Returns success regardless of ret; failures arrive as exceptions from
        // changeStatus2Custom.
        return PrinterStatusEnum.CODE_SUCCESS.getStatus();

    }

    @Override
    public int feedPaper() {
        super.feedPaper();

        int ret = 0;
        if(mPrinter!=null){
            // The feed result is mapped, so a few-paper state returns 8 and more serious bits
            // throw.
            ret = mPrinter.printFeed();

            ret = changeStatus2Custom(ret);
        }else{
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), PrinterStatusEnum.CODE_FAILED.getDesc());
        }
        return ret;
    }

    @Override
    public int cutPaper() {
        super.cutPaper();

        int ret = 0;
        if(mPrinter!=null){
            // Returns the library's raw cut result without mapping it.
            ret = mPrinter.cutPaper(0x42, 0);
        }else{
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), PrinterStatusEnum.CODE_FAILED.getDesc());
        }
        return ret;
    }

    @Override
    public int getPrinterStatus() {
        super.getPrinterStatus();

        int ret = 0;
        if(mPrinter!=null){
            // Only the raw values 0x00, 0x0c and 0x03 are recognised, and they are not read with
            // changeStatus2Custom's bit masks. For example, 0x0c gives CODE_NO_PAPER (7) and any
            // unlisted value gives CODE_UNKOWN (-2).
            ret = mPrinter.getPrinterStatus(0x01);

            switch(ret){
                case 0x00:
                    return PrinterStatusEnum.CODE_SUCCESS.getStatus();

                case 0x0c:
                    return PrinterStatusEnum.CODE_NO_PAPER.getStatus();
                case 0x03:
                    return PrinterStatusEnum.CODE_FEW_PAPER.getStatus();
                default:
                    return PrinterStatusEnum.CODE_UNKOWN.getStatus();
            }

        }else{
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), PrinterStatusEnum.CODE_FAILED.getDesc());
        }

    }

    /**
     * 获取PrinterAPI的单实例对象
     */
    public PrinterAPI getPrinter() {
        return mPrinter;
    }


    /**
     * 断开连接，释放资源
     */
    public void disconnect() {
        // Nulling mPrinter makes later calls throw CODE_FAILED until init runs again, and
        // beginPrint uses that null to trigger a reconnect.
        if (mPrinter != null) {
            mPrinter.disconnect();

            mPrinter = null;



            PrintLogger.i(TAG, "桑达打印资源已经关闭");
        }
    }


    public boolean isConnect() {
        if (mPrinter != null) {
            return mPrinter.isConnect();
        } else {
            return false;
        }
    }

    /**
     * Bits are checked in a fixed priority: 0 is success and -1 throws a transfer error. After
     * that, 0x400 or 0x08 throws no paper, while 0x200 returns few paper (8). Then 0x04, 0x20 and
     * 0x01 throw not connected, and 0x100 and 0x80 throw failed. Other bits, such as 0x40, count
     * as success. For example, 0x208 throws CODE_NO_PAPER, because 0x08 is tested before 0x200.
     */
    private int changeStatus2Custom(int ret) {
        if(ret == 0){
            return PrinterStatusEnum.CODE_SUCCESS.getStatus();
        } else if (ret == -1) {
            // 通讯错误
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "数据传输错误,请检查连接并重新发送");
        } else if ((ret & 0x400) > 0 || (ret & 0x08) > 0) {
            // 缺纸
            throw new PrinterException(PrinterStatusEnum.CODE_NO_PAPER.getStatus(), PrinterStatusEnum.CODE_NO_PAPER.getDesc());
        } else if ((ret & 0x200) > 0) {
            // 少纸
            return PrinterStatusEnum.CODE_FEW_PAPER.getStatus();
        } else if ((ret & 0x04) > 0) {
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.getStatus(), "发生错误");
        } else if ((ret & 0x20) > 0) {
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.getStatus(), "盖板打开" );
        }else if((ret & 0x01) >0 ){
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.getStatus(), "脱机");
        } else if ((ret & 0x100) > 0) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "机械错误");
        } else if (( ret & 0x80) > 0) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "不可恢复错误");
        }
        return PrinterStatusEnum.CODE_SUCCESS.getStatus();
    }

    /**
     * 根据打印机状态码 获取状态说明
     */
    @Deprecated
    public String getStatusDescribe() {
        // mPrinter must be non-null here, because this read sits outside the try.
        int status = mPrinter.getStatus();

        // Cleared on each call, so the flags reflect only this one reading.
        Arrays.fill(statusList, 0);

        String descript = "";
        try {

            // -1 sets flag 0, which isOffline reads as offline.
            if (status == -1) {
                statusList[0] = 1;
                return "数据传输错误,请检查连接并重新发送";
            }

            StringBuffer descriptBuffer = new StringBuffer();

            StringBuffer troubleBuffer = new StringBuffer();


            if ((status & 0x200) > 0) {
                // 少纸
                statusList[1] = 1;
                descriptBuffer.append("少纸").append(", ");
                troubleBuffer.append("PaperFew|");
            }
            if ((status & 0x400) > 0 || (status & 0x08) >0 ) {
                // 缺纸
                statusList[2] = 1;
                descriptBuffer.append("缺纸").append(", ");
                troubleBuffer.append("OutOfPaper|");
            }
            // This bit and the feed bits add text but set no statusList flag.
            if ((status & 0x04) > 0) {
                // 发生错误
                descriptBuffer.append("发生错误").append(", ");
                troubleBuffer.append("happen error|");
            }

            if ((status & 0x20) > 0) {
                statusList[4] = 1;
                descriptBuffer.append("盖板打开").append(", ");
                troubleBuffer.append("box open|");
            }

            if ((status & 0x01) > 0) {
                statusList[3] = 1;
                descriptBuffer.append("脱机").append(", ");
                troubleBuffer.append("Offline|");
            }


            if ((status & 0x02) > 0 || (status & 0x10) > 0) {
                descriptBuffer.append("正在feed").append(", ");
                troubleBuffer.append("feeding|");
            }


            if ((status & 0x100) > 0) {
                statusList[5] = 1;
                descriptBuffer.append("机械错误").append(", ");
                troubleBuffer.append("MachineError|");
            }
            if ((status & 0x40) > 0) {
                statusList[6] = 1;
                descriptBuffer.append("可自动恢复错误").append(", ");
                troubleBuffer.append("CorrectingError|");
            }
            if ((status & 0x80) > 0) {
                statusList[7] = 1;
                descriptBuffer.append("不可恢复错误").append(", ");
                troubleBuffer.append("NotCorrectError|");
            }

            // Each part ends with ", ", so trim removes the trailing space and substring removes
            // the last comma. For example, 0x201 becomes "少纸, 脱机".
            descript = descriptBuffer.toString().trim();

            if (!descript.isEmpty()) {
                descript = descript.substring(0, descript.length() - 1);
            } else {
                descript = "正常";
            }

        } catch (Exception e) {
            return "Offline123123";
        }

        return descript;

    }

    /**
     * Flag indexes: 0 transfer error, 1 few paper, 2 no paper, 3 offline, 4 cover open, 5
     * mechanical error, 6 recoverable error, 7 unrecoverable error.
     */
    private static int[] statusList = new int[]{0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * True only when no flag from the last getStatusDescribe is set, so a few-paper flag also
     * makes it false. Before any call, all flags are zero and it returns true.
     */
    public static boolean isPrinterOk() {
        for (int i = 0; i < statusList.length; i++) {
            if (statusList[i] != 0) return false;
        }

        return true;
    }

    public static boolean isOutOfPaper() {
        return statusList[2] == 1;
    }

    /**
     * Offline covers both a transfer error (flag 0) and the offline bit (flag 3).
     */
    public static boolean isOffline() {
        return statusList[0] == 1 || statusList[3] == 1;
    }
}
