package com.vellara.print;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import com.vellara.print.exception.PrinterException;
import com.vellara.print.utils.BitmapUtils;
import com.vellara.print.utils.BytesUtil;
import com.vellara.print.utils.ESCUtil;
import com.vellara.print.utils.PrintLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * T1打印机
 */
public class SunmiT1Printer extends BasePrinter {
    static final String TAG = SunmiT1Printer.class.getSimpleName();

    private static final String SERVICE_PACKAGE = "woyou.aidlservice.jiuiv5";
    private static final String SERVICE_ACTION = "woyou.aidlservice.jiuiv5.IWoyouService";

    private IWoyouService woyouService;

    @Override
    public boolean init(final Context context) {
        this.context = context.getApplicationContext();
        Intent intent = new Intent();
        intent.setPackage(SERVICE_PACKAGE);
        intent.setAction(SERVICE_ACTION);
        context.getApplicationContext().startService(intent);
        boolean result = context.getApplicationContext().bindService(intent, connService, Context.BIND_AUTO_CREATE);
        if (!result) {
            PrintLogger.i(TAG, "");
            return false;
        } else {
            PrintLogger.i(TAG, "");
            return true;
        }
    }

    @Override
    public boolean release() {
        if (context != null && connService != null) {
            context.unbindService(connService);
        }
        context = null;
        woyouService = null;
        return true;
    }

    @Override
    public int printText(int align, int fontSize, String text, boolean isAddLineFeed) {
        super.printText(align, fontSize, text, isAddLineFeed);
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        try {
            // 设置打印对齐方式
            int ret = setAlign(align);
            // 取消加粗
            woyouService.sendRAWData(ESCUtil.boldOff(), null);
            // 取消下划线
            woyouService.sendRAWData(ESCUtil.underlineOff(), null);
            // 设置字体大小
            if (fontSize == 1) {
                woyouService.setFontSize(18f, null);
            } else if (fontSize == 2) {
                woyouService.setFontSize(24f, null);
            } else if (fontSize == 3) {
                woyouService.setFontSize(36f, null);
            } else {
                woyouService.setFontSize(18f, null);
            }
            woyouService.printText(text, null);
            if (isAddLineFeed) {
                woyouService.lineWrap(1, null);
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
        }
    }

    @Override
    public int printImage(int align, Bitmap bitmap, boolean isAddLineFeed) {
        super.printImage(align, bitmap, isAddLineFeed);
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        try {
            // 设置打印对齐方式
            int ret = setAlign(align);
            Bitmap bm = null;
            if (bitmap.getWidth() > MAX_IMG_WIDTH_80MM) {
                bm = BitmapUtils.scaleBitmap(bitmap, MAX_IMG_WIDTH_80MM, 0);
                woyouService.printBitmap(bm, null);
            } else {
                woyouService.printBitmap(bitmap, null);
            }
            if (bm != null) {
                bm.recycle();
            }
            woyouService.lineWrap(2, null);
            return ret;
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
        }
    }

    @Override
    public int printQrcode(int align, String content, boolean isAddLineFeed) {
        super.printQrcode(align, content, isAddLineFeed);
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        try {
            // 设置打印对齐方式
            int ret = setAlign(align);
            woyouService.printQRCode(content, 4, 3, null);
            woyouService.lineWrap(3, null);
            return ret;
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
        }
    }

    @Override
    public int printBarcode(int align, String content, boolean isAddLineFeed) {
        super.printBarcode(align, content, isAddLineFeed);
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        try {
            // 设置打印对齐方式
            int ret = setAlign(align);
            if (content != null && content.trim().length() <= 12) {
                woyouService.printBarCode(content, 8, 148, 2, 2, null);
            } else if (content != null && content.trim().length() > 12 && content.trim().length() % 2 == 0) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] prefixBytes =
                        new byte[]{0x1d, 0x48, 2, 29, 119, 2, 29, 104, (byte) 148, 0x0A};
                buffer.write(prefixBytes);
                byte[] barcodeBytes = BytesUtil.getBytesFromDecString(content);
                byte[] suffixPatternBytes =
                        new byte[]{29, 107, 73, (byte) (barcodeBytes.length + 2), 0x7B, 0x43};
                buffer.write(suffixPatternBytes);
                buffer.write(barcodeBytes);
                woyouService.sendRAWData(buffer.toByteArray(), null);
            } else if (content != null) {
                Bitmap bitmap = BitmapUtils.createBarcodeBitmap(content, 8, 460, 148);
                if (bitmap != null) {
                    ret = printImage(align, bitmap, isAddLineFeed);
                    bitmap.recycle();
                }
            }
            if (isAddLineFeed) {
                woyouService.lineWrap(1, null);
            }
            return ret;
        } catch (Exception e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
        }
    }

    @Override
    public int cutPaper() {
        super.cutPaper();
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        try {
            woyouService.cutPaper(null);
            return PrinterStatusEnum.CODE_SUCCESS.getStatus();
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
        }
    }

    @Override
    public int beginPrint() {
        super.beginPrint();
        if (woyouService == null) {
            boolean result = context != null && init(context);
            if (!result) {
                throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.getStatus(), PrinterStatusEnum.CODE_NOT_CONNECTED.getDesc());
            }
            return PrinterStatusEnum.CODE_SUCCESS.getStatus();
        }
        return PrinterStatusEnum.CODE_SUCCESS.getStatus();
    }

    @Override
    public int endPrint() {
        return super.endPrint();
    }

    @Override
    public int getPrinterStatus() {
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        try {
            status = woyouService.updatePrinterState();
            return changeStatus2Custom(status);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
        }
    }

    @Override
    public int feedPaper() {
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        try {
            woyouService.lineWrap(1, null);
            return PrinterStatusEnum.CODE_SUCCESS.getStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
        }
    }

    @Override
    public int setAlign(int align) {
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        try {
            int ret = PrinterStatusEnum.CODE_SUCCESS.getStatus();
            if (this.align != align) {
                if (align == ALIGN_LEFT || align == ALIGN_CENTER || align == ALIGN_RIGHT) {
                    woyouService.setAlignment(align, null);
                    this.align = align;
                }
            }
            return changeStatus2Custom(ret);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
        }
    }

    /**
     * sunmi返回的打印机状态和自定义定义状态不一致，需要转化
     *
     * @param status
     * @return
     */
    private int changeStatus2Custom(int status) {
        switch (status) {
            case 0:
                return PrinterStatusEnum.CODE_SUCCESS.getStatus();
            case 1:
                return PrinterStatusEnum.CODE_SUCCESS.getStatus();
            case 2:
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
            case 3:
                throw new PrinterException(PrinterStatusEnum.CODE_NO_PAPER.getStatus(), "");
            case 4:
                throw new PrinterException(PrinterStatusEnum.CODE_NO_PAPER.getStatus(), PrinterStatusEnum.CODE_NO_PAPER.getDesc());
            case 5:
                return PrinterStatusEnum.CODE_PRINT_HEAD_HOT.getStatus();
            case 6:
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
            case 7:
                throw new PrinterException(PrinterStatusEnum.CODE_KNIFE_ERROR.getStatus(), "");
            default: // 其他未定义错误
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
    }

    public void connectPrinterService(Context mContext) {
        this.context = mContext.getApplicationContext();
        Intent intent = new Intent();
        intent.setPackage(SERVICE_PACKAGE);
        intent.setAction(SERVICE_ACTION);
        context.getApplicationContext().startService(intent);
        context.getApplicationContext().bindService(intent, connService, Context.BIND_AUTO_CREATE);
    }

    /**
     * 断开连接服务
     */
    public void disconnectPrinterService(Context mContext) {
        try {
            mContext.getApplicationContext().unbindService(connService);
        } catch (IllegalArgumentException e) {
            // 未绑定
        }
        woyouService = null;
    }

    /**
     * 是否已经连接服务
     *
     * @return
     */
    public boolean isConnect() {
        return woyouService != null;
    }

    private ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            woyouService = IWoyouService.Stub.asInterface(service);
        }
    };

    /**
     * 打印机走纸一行
     */
    @Deprecated
    public void LF() {
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        try {
            woyouService.lineWrap(1, null);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
        }
    }

    /**
     * 切纸
     */
    @Deprecated
    public void cutPage() {
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        try {
            woyouService.cutPaper(null);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
        }
    }

    /**
     * 设置打印对齐方式
     *
     * @param alignPattern 对齐方式  0居左  1居中  2居右
     */
    @Deprecated
    public void setAlignMode(int alignPattern) {
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        try {
            woyouService.setAlignment(alignPattern, null);
            align = alignPattern;
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
        }
    }

    private int[] darkness = new int[]{0x0006, 0x0005, 0x0004, 0x0003, 0x0002, 0x0001, 0x0000, 0xffff, 0xfffe, 0xfffd, 0xfffc, 0xfffb, 0xfffa};

    /**
     * 设置打印机打印浓度
     *
     * @param index 浓度档位下标
     */
    public void setDarkness(int index) {
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        int mDarkness = darkness[index];
        try {
            woyouService.sendRAWData(ESCUtil.setPrinterDarkness(mDarkness), null);
            woyouService.printerSelfChecking(null);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
        }
    }

    /**
     * 获取打印机信息
     *
     * @return
     */
    public List<String> getPrinterInfo() {
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        List<String> info = new ArrayList<>();
        try {
            info.add(woyouService.getPrinterSerialNo());
            info.add(woyouService.getPrinterModal());
            info.add(woyouService.getPrinterVersion());
            info.add(woyouService.getPrintedLength() + "");
            info.add("");
            // 服务包的版本信息
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo packageInfo = manager.getPackageInfo(SERVICE_PACKAGE, 0);
                if (packageInfo != null) {
                    info.add(packageInfo.versionName);
                    info.add(packageInfo.versionCode + "");
                } else {
                    info.add("");
                    info.add("");
                }
                return info;
            } catch (PackageManager.NameNotFoundException e) {
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
            }
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
        }
    }

    /**
     * 打印机初始化
     */
    public void initPrinter() {
        if (woyouService == null) {
            return;
        }
        try {
            woyouService.printerInit(null);
        } catch (RemoteException e) {
        }
    }

    /**
     * 打印二维码
     *
     * @param data      二维码内容
     * @param modulesize 二维码块的像素
     * @param errorlevel 纠错容量
     */
    @Deprecated
    public void printQr(String data, int modulesize, int errorlevel) {
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        try {
            woyouService.setAlignment(1, null);
            align = ALIGN_CENTER;
            woyouService.printQRCode(data, modulesize, errorlevel, null);
            woyouService.lineWrap(3, null);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
        }
    }

    /**
     * 打印条码，不换行
     *
     * @param data          条码内容
     * @param symbology     条码类型
     * @param height        条码高度
     * @param width         条码单元宽度
     * @param textposition  文字位置
     */
    public void printBarCodeWithNoLF(String data, int symbology, int height, int width, int textposition) {
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        try {
            woyouService.printBarCode(data, symbology, height, width, textposition, null);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
        }
    }

    /**
     * 打印条码
     *
     * @param data          条码内容
     * @param symbology     条码类型
     * @param height        条码高度
     * @param width         条码单元宽度
     * @param textposition  文字位置
     */
    public void printBarCode(String data, int symbology, int height, int width, int textposition) {
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        try {
            woyouService.printBarCode(data, symbology, height, width, textposition, null);
            woyouService.lineWrap(3, null);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
        }
    }

    /**
     * 打印长条码
     *
     * @param data          条码内容
     * @param height        条码高度
     * @param width         条码单元宽度
     * @param textposition  文字位置
     */
    public void printLongBarCode(String data, int height, int width, int textposition) throws RemoteException, IOException {
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        if (width < 2 || width > 6) {
            width = 2;
        }
        if (textposition < 0 || textposition > 3) {
            textposition = 0;
        }
        if (height < 1 || height > 255) {
            height = 162;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] prefixBytes =
                new byte[]{0x1d, 0x48, (byte) textposition, 29, 119, (byte) width, 29, 104, (byte) height, 0x0A};
        buffer.write(prefixBytes);
        byte[] barcodeBytes = BytesUtil.getBytesFromDecString(data);
        byte[] suffixBytes =
                new byte[]{29, 107, 73, (byte) (barcodeBytes.length + 2), 0x7B, 0x43};
        buffer.write(suffixBytes);
        buffer.write(barcodeBytes);
        woyouService.sendRAWData(buffer.toByteArray(), null);
    }

    /**
     * 打印文字，支持粗体下划线
     *
     * @param text
     * @param fontsize
     * @param bold
     * @param underline
     */
    @Deprecated
    public void printText(String text, float fontsize, boolean bold, boolean underline) {
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        try {
            if (bold) {
                woyouService.sendRAWData(ESCUtil.boldOn(), null);
            } else {
                woyouService.sendRAWData(ESCUtil.boldOff(), null);
            }
            if (underline) {
                woyouService.sendRAWData(ESCUtil.underlineWithOneDotWidthOn(), null);
            } else {
                woyouService.sendRAWData(ESCUtil.underlineOff(), null);
            }
            woyouService.printTextWithFont(text, null, fontsize, null);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
        }
    }

    /**
     * 打印图片
     *
     * @param bmp 图片bitmap
     */
    @Deprecated
    public void printBitmap(Bitmap bmp) {
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        try {
            woyouService.setAlignment(1, null);
            align = ALIGN_CENTER;
            woyouService.printBitmap(bmp, null);
            woyouService.lineWrap(2, null);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
        }
    }

    /**
     * 打印图片
     *
     * @param bmp          Bitmap to print
     * @param orientation  方向
     */
    public void printBitmap(Bitmap bmp, int orientation) {
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        try {
            if (orientation == 0) {
                woyouService.printBitmap(bmp, null);
                woyouService.printText("", null);
                woyouService.printBitmap(bmp, null);
                woyouService.printText("", null);
            } else {
                woyouService.printBitmap(bmp, null);
                woyouService.printText("", null);
                woyouService.printBitmap(bmp, null);
                woyouService.printText("", null);
            }
            woyouService.lineWrap(3, null);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
        }
    }

    /**
     * 更新打印机状态
     *
     * @return 打印机状态描述
     * @throws RemoteException
     */
    @Deprecated
    public String updatePrinterState() throws RemoteException {
        if (woyouService == null) {
            return "";
        } else {
            int res = woyouService.updatePrinterState();
            if (res == 1) {
                return "打印机正常";
            } else if (res == 2) {
                return "打印机准备中";
            } else if (res == 3) {
                return "通讯异常";
            } else if (res == 4) {
                return PrinterStatusEnum.CODE_NO_PAPER.desc;
            } else if (res == 5) {
                return PrinterStatusEnum.CODE_PRINT_HEAD_HOT.desc;
            } else if (res == 6) {
                return PrinterStatusEnum.CODE_PRINT_HEAD_OPENED.desc;
            } else if (res == 7) {
                return PrinterStatusEnum.CODE_KNIFE_ERROR.desc;
            } else {
                return "未知状态";
            }
        }
    }


    /**
     * 打印三空行
     */
    public void print3Line() {
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        try {
            woyouService.lineWrap(3, null);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
        }
    }

    public void sendRawData(byte[] data) {
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        try {
            woyouService.sendRAWData(data, null);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), e.getMessage());
        }
    }

    /**
     * 获取打印模式
     *
     * @return
     */
    public int getPrintMode() {
        if (woyouService == null) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.getStatus(), "");
        }
        int res = -1;
        try {
            res = woyouService.getPrinterMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return res;
    }
}
