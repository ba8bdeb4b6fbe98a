/*
 * Drives a USB receipt printer through the szsicod PrinterAPI driver and fits its calls to the
 * BasePrinter contract. init builds a USBAPI channel and connects the driver, beginPrint
 * reconnects on that same channel if the link has dropped, and release disconnects and clears both
 * fields. The print, feed, alignment and paper-width methods first call the superclass version,
 * then the driver, and most pass the driver's return code through changeStatus2Custom. That method
 * turns the bit-encoded status into PrinterStatusEnum codes or throws PrinterException. The
 * inherited align and curPaperMode fields decide whether an alignment command is sent and how wide
 * images may be.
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
import com.szsicod.print.io.USBAPI;

import java.io.UnsupportedEncodingException;

/**
 * 英泰USB打印机
 */

public class YingtaiPrinter extends BasePrinter {

    static final String TAG = YingtaiPrinter.class.getSimpleName();
    /**
     * Driver handle taken in init; null before init and after release, and in either state the
     * print methods throw PrinterException.
     */
    private PrinterAPI mPrinter;
    /**
     * USB channel made in init and reused for reconnects in beginPrint and getStatusDescribe.
     */
    private InterfaceAPI io;

    @Override
    public boolean init(Context context) {
        PrintLogger.i(TAG,"开始初始化英泰打印机");
        this.context = context;
        mPrinter = PrinterAPI.getInstance();
        io = new USBAPI(context);
        //如果是断开状态,才执行连接
        if(!mPrinter.isConnect()){
            // A return of 0 means connected; any other value is treated as failure.
            int ret = mPrinter.connect(io);
            if(ret == 0){
                PrintLogger.i(TAG,"英泰打印机连接成功");
                return true;
            }

            PrintLogger.e(TAG,"英泰打印机连接失败");
            return false;
        }
        // Reached only when the driver already reports a connection; the method then returns true
        // without touching the link.
        return true;
    }

    @Override
    public boolean release() {
        // Clearing mPrinter here makes later print calls throw until init runs again; release
        // returns true even when nothing was open.
        if (mPrinter != null) {
            mPrinter.disconnect();
            io = null;
            mPrinter = null;
            context = null;
        }
        return true;
    }

    @Override
    public int beginPrint() {
        super.beginPrint();
        // With a null driver this check is skipped and success is returned. A dropped link is
        // disconnected and then reconnected on the io kept from init.
        if(mPrinter != null && !mPrinter.isConnect()){
            mPrinter.disconnect();
            int ret = mPrinter.connect(io);
            if(0 == ret){
                PrintLogger.i(TAG,"之前的连接断掉了，重新连接后，英泰打印机连接成功");
                return PrinterStatusEnum.CODE_SUCCESS.getStatus();
            }else{
                PrintLogger.e(TAG,"之前的连接断掉了，重新连接后，英泰打印机连接失败");
                // A failed reconnect is thrown rather than returned as a status code.
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(),"重连尝试，英泰打印机连接失败，请重试");
            }
        }
        return PrinterStatusEnum.CODE_SUCCESS.getStatus();
    }

    @Override
    public int printText(int align, int size, String content, boolean isFeed) {
        super.printText(align, size, content, isFeed);
        if(mPrinter != null){
            // setAlign throws on a driver error, so its success value is simply overwritten below.
            int ret  = setAlign(align);
            try {
                // The same value 0..7 is used for both the width and height factors; sizes outside
                // that range skip setCharSize, so no size command is sent.
                if(size>=0&&size<=7)
                    ret = mPrinter.setCharSize(size, size);
                // Text is sent as GBK, and an UnsupportedEncodingException is rethrown as a
                // CODE_FAILED PrinterException.
                ret =  mPrinter.printString(content,"GBK", isFeed);
                return changeStatus2Custom(ret);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(),e.getMessage());
            }
        }
        throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(),PrinterStatusEnum.CODE_FAILED.getDesc());
    }

    @Override
    public int printBarcode(int align, String content, boolean isFeed) {
        super.printBarcode(align, content, isFeed);
        if(mPrinter != null){
            int ret = setAlign(align);
            try {
                //内容如果大于25，超出打印机默认识别范围，则图形化处理
                if(content != null && content.length()<=25){
                    // This short path returns the raw driver code without changeStatus2Custom.
                    ret = mPrinter.printString(PrintFormatUtils.getBarcodeCmd(content), "GBK", isFeed);
                }else{
                    // Null content also takes this branch. The barcode bitmap is 570 wide in paper
                    // mode 0 and 500 otherwise, with height 88.
                    ret = printImage(BitmapUtils.createBarcodeBitmap(content,8,curPaperMode==MODE_80MM?570:500,88));
                    // The barcode text is then printed below the image, centred at size 0 with a
                    // feed, and this result replaces the image result.
                    ret = printText(ALIGN_CENTER,0,content,true);
                }
                return ret;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(),e.getMessage());
            }
        }
        throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(),PrinterStatusEnum.CODE_FAILED.getDesc());
    }

    @Override
    public int printQrcode(int align, String content, boolean isFeed) {
        super.printQrcode(align, content, isFeed);
        if(mPrinter != null){
            int ret = setAlign(align);
            // The printQRCode result is mapped first, so a failure throws before the feed; with
            // isFeed, feedPaper's already mapped result is returned.
            ret = changeStatus2Custom(mPrinter.printQRCode(content, 6, false));
            if (isFeed) {
                ret = feedPaper();
            }
            return ret;
        }
        throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(),PrinterStatusEnum.CODE_FAILED.getDesc());
    }

    @Override
    public int printImage(int align, Bitmap bm, boolean isFeed) {
        super.printImage(align, bm, isFeed);
        if(mPrinter != null && bm!=null){
            int ret = setAlign(align);
            try{
                // The largest image width is 570 in paper mode 0 and 385 in any other mode.
                int maxAllowPrintWidth = MAX_IMG_WIDTH_80MM;
                if (this.curPaperMode == MODE_80MM) {
                    maxAllowPrintWidth = MAX_IMG_WIDTH_80MM;
                } else {
                    maxAllowPrintWidth = MAX_IMG_WIDTH_58MM;
                }
                Bitmap actualBm = null;
                if(bm.getWidth() > maxAllowPrintWidth){
                    //超出最大打印宽度，需要缩放
                    actualBm = BitmapUtils.scaleBitmap(bm, maxAllowPrintWidth, 0);
                    // Oversized images are scaled to the largest width and no margin is added, so
                    // alignment has no effect on them.
                    ret = mPrinter.printRasterBitmap(actualBm,false, 5000);
                }else{
                    //在有效范围内，按对齐方式计算左边白边宽度
                    int whiteMargin = 0;
                    // Example: in 58mm mode (max 385) a 200-wide image centred gets (385-200)/2 =
                    // 92 by integer division; right-aligned it gets 185; left-aligned it gets 0.
                    if (this.align == ALIGN_CENTER) {
                        whiteMargin = (maxAllowPrintWidth - bm.getWidth())/2;
                    } else if (this.align == ALIGN_RIGHT) {
                        whiteMargin = maxAllowPrintWidth - bm.getWidth();
                    }
                    //58mm时通过添加左侧白边实现对齐
                    if (curPaperMode == MODE_58MM) {
                        actualBm = BitmapUtils.addWhiteLeftMargin(bm, whiteMargin);
                        ret = mPrinter.printRasterBitmap(actualBm,false,5000);
                    }else{
                        // Paper modes other than 1 send the original bitmap without any added
                        // margin.
                        ret = mPrinter.printRasterBitmap(bm,false,5000);
                    }
                }
                // actualBm is set only when a bitmap is derived here, so the caller's bm is never
                // recycled.
                if(actualBm != null){
                    actualBm.recycle();
                }
                // Called only so that error statuses throw; the raw driver code is what gets
                // returned.
                changeStatus2Custom(ret);
                return ret;
            }catch(Exception e){
                e.printStackTrace();
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(),e.getMessage());
            }
        }
        throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(),PrinterStatusEnum.CODE_FAILED.getDesc());
    }

    @Override
    public int set58mm() {
        if(mPrinter != null){
            // The superclass is notified only when a driver exists; otherwise the method throws
            // without changing anything.
            super.set58mm();
            int ret = mPrinter.set58mm();
            return changeStatus2Custom(ret);
        }
        throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(),PrinterStatusEnum.CODE_FAILED.getDesc());
    }

    @Override
    public int set80mm() {
        if(mPrinter != null){
            super.set80mm();
            int ret = mPrinter.set80mm();
            return changeStatus2Custom(ret);
        }
        throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(),PrinterStatusEnum.CODE_FAILED.getDesc());
    }

    @Override
    public int printImageFast(Bitmap bm) {
        super.printImageFast(bm);
        if(mPrinter != null && bm!=null){
            // Passes the stored align back in, so the alignment command is sent only if the stored
            // value differs from the printer's.
            int ret = setAlign(align);
            try{
                // A copy scaled to 285 wide is always made but is printed only when the original
                // is wider than 285; it is recycled either way.
                Bitmap actualBm = BitmapUtils.scaleBitmap(bm, 285, 0);
                if(bm.getWidth() > 285){
                    ret = mPrinter.printRasterBitmap(actualBm);
                }else{
                    ret = mPrinter.printRasterBitmap(bm);
                }
                if(actualBm != null){
                    actualBm.recycle();
                }
                changeStatus2Custom(ret);
                return ret;
            }catch(Exception e){
                e.printStackTrace();
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(),e.getMessage());
            }
        }
        throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(),PrinterStatusEnum.CODE_FAILED.getDesc());
    }

    @Override
    public int setAlign(int align) {
        super.setAlign(align);
        if(mPrinter != null){
            //判断是否需要切换对齐方式
            if(this.align!=align && (align==ALIGN_LEFT || align==ALIGN_CENTER || align==ALIGN_RIGHT)){
                int ret = mPrinter.setAlignMode(align);//0=left,1=center,2=right
                // A driver error throws here, before this.align is updated, so the stored
                // alignment stays the previous one.
                changeStatus2Custom(ret);
                this.align = align;
            }
        }else{
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(),PrinterStatusEnum.CODE_FAILED.getDesc());
        }
        return PrinterStatusEnum.CODE_SUCCESS.getStatus();
    }

    @Override
    public int feedPaper() {
        super.feedPaper();
        if (mPrinter != null) {
            int ret = mPrinter.printFeed();
            return changeStatus2Custom(ret);
        }
        throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(),PrinterStatusEnum.CODE_FAILED.getDesc());
    }

    @Override
    public int cutPaper() {
        super.cutPaper();
        if(mPrinter != null){
            int ret = mPrinter.cutPaper(0x42, 0);
            // The driver's code is returned unmapped, unlike feedPaper.
            return ret;
        }
        throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(),PrinterStatusEnum.CODE_FAILED.getDesc());
    }

    @Override
    public int getPrinterStatus() {
        super.getPrinterStatus();
        if(mPrinter != null){
            int ret = mPrinter.getPrinterStatus(1);
            // The status is compared as a whole value: 0, 3 and 12 map to success, few paper and
            // no paper, and anything else is unknown.
            switch (ret){
                case 0:
                    return PrinterStatusEnum.CODE_SUCCESS.getStatus();
                case 3:
                    return PrinterStatusEnum.CODE_FEW_PAPER.getStatus();
                case 12:
                    return PrinterStatusEnum.CODE_NO_PAPER.getStatus();
                default:
                    return PrinterStatusEnum.CODE_UNKOWN.getStatus();
            }
        }
        throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(),PrinterStatusEnum.CODE_FAILED.getDesc());
    }

    /**
     * 将英泰返回码转换为自定义状态码
     * @param code 英泰返回码
     */
    private int changeStatus2Custom(int code)
    {
        if(code==0){
            //成功
            return PrinterStatusEnum.CODE_SUCCESS.getStatus();
        }

        //数据传输错误
        if (code == -1) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(),"数据传输错误,请检查连接并重新发送");
        }
        // Padding to 32 characters makes string index i stand for bit 31-i. Example: 0x0C000000
        // sets bits 27 and 26, which are indices 4 and 5, so the few-paper test matches. Negative
        // codes already have 32 characters.
        String strStatus = Integer.toBinaryString(code);
        while (strStatus.length() < 32) {
            strStatus = "0" + strStatus;
        }
        //驱动返回的状态按位表示不同状态
        StringBuffer descriptBuffer = new StringBuffer();
        StringBuffer troubleBuffer = new StringBuffer();

        //看是否是缺纸状态
        if (strStatus.substring(1, 3).equals("11")) {
            descriptBuffer.append("缺纸, ");
            troubleBuffer.append("OutOfPaper|");
            throw new PrinterException(PrinterStatusEnum.CODE_NO_PAPER.getStatus(),PrinterStatusEnum.CODE_NO_PAPER.getDesc());
        }
        if (strStatus.substring(4, 6).equals("11")) {
            descriptBuffer.append("少纸, ");
            troubleBuffer.append("PaperFew|");
            // Few paper returns a status instead of throwing, so printing can go on.
            return PrinterStatusEnum.CODE_FEW_PAPER.getStatus();
        }
        if (strStatus.substring(17, 18).equals("1")) {
            descriptBuffer.append("发生错误, ");
            troubleBuffer.append("happen error|");
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(),"发生错误");
        }
        //是否盖子打开
        if (strStatus.substring(21, 22).equals("1")) {
            descriptBuffer.append("盖板打开, ");
            troubleBuffer.append("box open|");
            throw new PrinterException(PrinterStatusEnum.CODE_PRINT_HEAD_OPENED.getStatus(),"盖板打开");
        }
        //脱机
        if (strStatus.substring(28, 29).equals("1")) {
            descriptBuffer.append("脱机, ");
            troubleBuffer.append("Offline|");
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.getStatus(),"脱机");
        }
        if (strStatus.substring(25, 26).equals("1")) {
            descriptBuffer.append("正在feed, ");
            troubleBuffer.append("feeding|");
            // Feeding is treated as success and returns before the error tests that follow it.
            return PrinterStatusEnum.CODE_SUCCESS.getStatus();
        }
        if (strStatus.substring(13, 14).equals("1")) {
            descriptBuffer.append("机械错误, ");
            troubleBuffer.append("MachineError|");
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(),"机械错误");
        }
        if (strStatus.substring(9, 10).equals("1")) {
            descriptBuffer.append("可自动恢复错误, ");
            troubleBuffer.append("CorrectingError|");
            // Recoverable errors are reported as success and are checked before the unrecoverable
            // bit.
            return PrinterStatusEnum.CODE_SUCCESS.getStatus();
        }
        if (strStatus.substring(10, 11).equals("1")) {
            descriptBuffer.append("不可恢复错误, ");
            troubleBuffer.append("NotCorrectError|");
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(),"不可恢复错误");
        }
        // A code with none of the tested bits set counts as success.
        return PrinterStatusEnum.CODE_SUCCESS.getStatus();
    }


    /**
     * 获得打印机描述类，以备不时之需
     */
    public PrinterAPI getPrinter() {
        // Null before init and after release.
        return mPrinter;
    }

    /**
     * 获得打印机连接状态
     */
    public boolean isConnect(){return mPrinter.isConnect();}

    /**
     * 将英泰状态码翻译为文字说明，便于调试
     */
    @Deprecated
    public String getStatusDescribe(int getStatus){
        if (getStatus == -1) {
            // A -1 status triggers one reconnect attempt on io, and on success the method recurses
            // with a fresh driver status.
            if(mPrinter != null && !mPrinter.isConnect()){
                mPrinter.disconnect();
                int ret = mPrinter.connect(io);
                if (0 == ret && mPrinter.getStatus() != -1) {
                    return getStatusDescribe(mPrinter.getStatus());
                }
            }
            return "数据传输错误,请重新连接或者重新发送";
        }
        // Same bit positions as changeStatus2Custom, but every test runs so that all matching
        // labels are collected.
        String strStatus = Integer.toBinaryString(getStatus);
        while (strStatus.length() < 32) {
            strStatus = "0" + strStatus;
        }

        StringBuffer descriptBuffer = new StringBuffer();
        StringBuffer troubleBuffer = new StringBuffer();

        if (strStatus.substring(4, 6).equals("11")) {
            descriptBuffer.append("少纸, ");
            troubleBuffer.append("PaperFew|");
        }
        if (strStatus.substring(1, 3).equals("11")) {
            descriptBuffer.append("缺纸, ");
            troubleBuffer.append("OutOfPaper|");
        }
        if (strStatus.substring(17, 18).equals("1")) {
            descriptBuffer.append("发生错误, ");
            troubleBuffer.append("happen error|");
        }
        if (strStatus.substring(21, 22).equals("1")) {
            descriptBuffer.append("盖板打开, ");
            troubleBuffer.append("box open|");
        }
        if (strStatus.substring(28, 29).equals("1")) {
            descriptBuffer.append("脱机, ");
            troubleBuffer.append("Offline|");
        }
        if (strStatus.substring(25, 26).equals("1")) {
            descriptBuffer.append("正在feed, ");
            troubleBuffer.append("feeding|");
        }
        if (strStatus.substring(13, 14).equals("1")) {
            descriptBuffer.append("机械错误, ");
            troubleBuffer.append("MachineError|");
        }
        if (strStatus.substring(9, 10).equals("1")) {
            descriptBuffer.append("可自动恢复错误, ");
            troubleBuffer.append("CorrectingError|");
        }
        if (strStatus.substring(10, 11).equals("1")) {
            descriptBuffer.append("不可恢复错误, ");
            troubleBuffer.append("NotCorrectError|");
        }
        // Example: only index 28 set gives "脱机, "; trim makes it "脱机," and dropping the last
        // character leaves "脱机". When no label matches, the result is "正常".
        String descript = descriptBuffer.toString().trim();
        if (!descript.isEmpty()) {
            descript = descript.substring(0, descript.length() - 1);
        } else {
            descript = "正常";
        }
        return descript;
    }
}
