package com.vellara.print;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import com.vellara.print.exception.PrinterException;
import com.vellara.print.utils.BitmapUtils;
import com.vellara.print.utils.BytesUtil;
import com.vellara.print.utils.ESCUtil;
import com.vellara.print.utils.PrintLogger;
import com.sunmi.extprinterservice.ExtPrinterService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 商米K1内置打印机
 */
public class SunmiK1Printer extends BasePrinter {

    static final String TAG = SunmiK1Printer.class.getSimpleName();

    private static final String SERVICE_PACKAGE = "com.sunmi.extprinterservice";
    private static final String SERVICE_ACTION = "com.sunmi.extprinterservice.PrinterService";
    private ExtPrinterService extPrinterService;

    private ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            extPrinterService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PrintLogger.i(TAG, "商米K1服务连接成功");
            extPrinterService = ExtPrinterService.Stub.asInterface(service);
            try {
                int ret = extPrinterService.printerInit();
                if (ret == 0) {
                    PrintLogger.i(TAG, "商米K1服务printerInit成功");
                } else {
                    PrintLogger.i(TAG, "");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                PrintLogger.i(TAG, "" + e.getMessage());
            }
        }
    };

    @Override
    public boolean init(Context context) {
        PrintLogger.i(TAG, "");
        this.context = context.getApplicationContext();
        Intent intent = new Intent();
        intent.setPackage(SERVICE_PACKAGE);
        intent.setAction(SERVICE_ACTION);
        context.getApplicationContext().startService(intent);
        boolean result = context.getApplicationContext().bindService(intent, connService, Context.BIND_AUTO_CREATE);
        if (!result) {
            PrintLogger.i(TAG, "");
            return false;
        }
        PrintLogger.i(TAG, "");
        return true;
    }

    @Override
    public int beginPrint() {
        super.beginPrint();
        if (this.extPrinterService == null) {
            // bindService是异步的, 服务在onServiceConnected中才可用
            boolean result = context != null && init(context);
            if (!result) {
                throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
            } else {
                return PrinterStatusEnum.CODE_SUCCESS.status;
            }
        } else {
            return PrinterStatusEnum.CODE_SUCCESS.status;
        }
    }

    @Override
    public boolean release() {
        try {
            if (context != null && connService != null) {
                context.getApplicationContext().unbindService(connService);
            }
            this.context = null;
            this.extPrinterService = null;
            PrintLogger.i(TAG, "商米K1销毁成功");
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            PrintLogger.e(TAG, ex.getMessage());
            return false;
        }
    }

    @Override
    public int printText(int align, int size, String content, boolean isNeedFeed) {
        super.printText(align, size, content, isNeedFeed);
        if (null == extPrinterService) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
        }
        try {
            int ret = setAlign(align);
            ret = changeStatus2Custom(extPrinterService.printText(content));
            if (isNeedFeed) {
                ret = feedPaper();
            }
            return ret;
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

    @Override
    public int setAlign(int align) {
        super.setAlign(align);
        if (null == extPrinterService) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
        }
        try {
            int ret = PrinterStatusEnum.CODE_SUCCESS.getStatus();
            if (this.align != align) {
                if (align == ALIGN_LEFT || align == ALIGN_CENTER || align == ALIGN_RIGHT) {
                    ret = extPrinterService.setAlignMode(align);
                    this.align = align;
                }
            }
            return changeStatus2Custom(ret);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

    @Override
    public int printBarcode(int align, String content, boolean isNeedFeed) {
        super.printBarcode(align, content, isNeedFeed);
        if (null == extPrinterService) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            buffer.write(new byte[]{0x1D, 0x48, 2, 0x1D, 0x77, 2, 0x1D, 0x68, (byte) 148, 0x0A});
            byte[] barcode = BytesUtil.getBytesFromDecString(content);
            buffer.write(new byte[]{0x1D, 0x6B, 73, (byte) (barcode.length + 2), 0x7B, 0x43});
            buffer.write(barcode);
            int ret = extPrinterService.sendRawData(buffer.toByteArray());
            return changeStatus2Custom(ret);
        } catch (Exception e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

    @Override
    public int printQrcode(int align, String content, boolean isNeedFeed) {
        super.printQrcode(align, content, isNeedFeed);
        if (null == extPrinterService) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
        }
        try {
            int ret = setAlign(align);
            ret = changeStatus2Custom(extPrinterService.printQrCode(content, 6, 3));
            ret = changeStatus2Custom(extPrinterService.lineWrap(3));
            if (isNeedFeed) {
                ret = feedPaper();
            }
            return ret;
        } catch (RemoteException ex) {
            ex.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, ex.getMessage());
        }
    }

    @Override
    public int printImage(int align, Bitmap bm, boolean isNeedFeed) {
        super.printImage(align, bm, isNeedFeed);
        if (null == extPrinterService) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
        }
        try {
            int ret = setAlign(align);
            Bitmap actualBm = null;
            // 超过最大打印宽度的图片先缩放
            if (bm.getWidth() > MAX_IMG_WIDTH_80MM) {
                actualBm = BitmapUtils.scaleBitmap(bm, MAX_IMG_WIDTH_80MM, 0);
                ret = extPrinterService.printBitmap(actualBm, 0);
            } else {
                ret = extPrinterService.printBitmap(bm, 0);
            }
            if (actualBm != null) {
                actualBm.recycle();
            }
            return changeStatus2Custom(ret);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

    @Override
    public int getPrinterStatus() {
        super.getPrinterStatus();
        if (null == extPrinterService) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
        }
        try {
            int ret = extPrinterService.getPrinterStatus();
            return changeStatus2Custom(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

    @Override
    public int feedPaper() {
        super.feedPaper();
        if (null == extPrinterService) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
        }
        try {
            int ret = extPrinterService.lineWrap(1);
            return changeStatus2Custom(ret);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

    @Override
    public int cutPaper() {
        super.cutPaper();
        if (null == extPrinterService) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
        }
        try {
            int ret = extPrinterService.cutPaper(2, 0);
            return changeStatus2Custom(ret);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

    /**
     * 转换调用方法相应返回状态为自定义状态
     */
    private int changeStatus2Custom(int status) {
        switch (status) {
            case -4:
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
            case -3:
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "发送数据异常");
            case -2:
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "缓存已满，不\uf967接收打印数据");
            case -1:
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
            case 0:
                return PrinterStatusEnum.CODE_SUCCESS.status;
            case 1:
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
            case 2:
                throw new PrinterException(PrinterStatusEnum.CODE_NO_PAPER.status, PrinterStatusEnum.CODE_NO_PAPER.getDesc());
            case 3:
                return PrinterStatusEnum.CODE_FEW_PAPER.status;
            case 4:
                return PrinterStatusEnum.CODE_PRINT_HEAD_HOT.status;
            default:
                return PrinterStatusEnum.CODE_FAILED.status;
        }
    }

    @Deprecated
    public void connectPrinterService(Context context) {
        this.context = context.getApplicationContext();
        Intent intent = new Intent();
        intent.setPackage(SERVICE_PACKAGE);
        intent.setAction(SERVICE_ACTION);
        context.getApplicationContext().startService(intent);
        context.getApplicationContext().bindService(intent, connService, Context.BIND_AUTO_CREATE);
    }

    @Deprecated
    public void disconnectPrinterService(Context context) {
        try {
            context.getApplicationContext().unbindService(connService);
        } catch (IllegalArgumentException e) {
            // 未绑定
        }
        this.extPrinterService = null;
    }

    @Deprecated
    public boolean isConnect() {
        return this.extPrinterService != null;
    }

    @Deprecated
    public void LF() {
        if (null == extPrinterService) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
        }
        try {
            extPrinterService.lineWrap(1);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

    /**
     * 切纸
     */
    @Deprecated
    public void cutPage() {
        if (null == extPrinterService) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
        }
        try {
            extPrinterService.cutPaper(0, 0);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

    /**
     * 设置打印机对齐方式
     */
    @Deprecated
    public void setAlignMode(int mode) {
        if (null == extPrinterService) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
        }
        try {
            extPrinterService.setAlignMode(mode);
            align = mode;
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

    private int[] darkness = {0x0006, 0x0005, 0x0004, 0x0003, 0x0002, 0x0001, 0x0000, 0xffff, 0xfffe, 0xfffd, 0xfffc, 0xfffb, 0xfffa};

    /**
     * 设置打印机浓度
     */
    public void setDarkness(int index) {
        if (null == extPrinterService) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
        }
        int k = darkness[index];
        try {
            extPrinterService.sendRawData(ESCUtil.setPrinterDarkness(k));
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

    @Deprecated
    public void initPrinter() {
        if (null == extPrinterService) {
            return;
        }
        try {
            extPrinterService.printerInit();
        } catch (RemoteException e) {
        }
    }

    @Deprecated
    public void printQr(String data, int modulesize, int errorlevel) {
        if (null == extPrinterService) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
        }
        try {
            extPrinterService.setAlignMode(1);
            align = ALIGN_CENTER;
            extPrinterService.printQrCode(data, modulesize, errorlevel);
            extPrinterService.lineWrap(2);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

    @Deprecated
    public void printBarCode(String code, int type, int width, int height, int hriPos) {
        if (null == extPrinterService) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
        }
        try {
            extPrinterService.printBarCode(code, type, width, height, hriPos);
            extPrinterService.lineWrap(2);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

    @Deprecated
    public void printLongBarCode(String data, int height, int width, int textposition) throws RemoteException, IOException {
        if (null == extPrinterService) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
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
        buffer.write(new byte[]{0x1D, 0x48, (byte) textposition, 0x1D, 0x77, (byte) width, 0x1D, 0x68, (byte) height, 0x0A});
        byte[] barcode = BytesUtil.getBytesFromDecString(data);
        buffer.write(new byte[]{0x1D, 0x6B, 73, (byte) (barcode.length + 2), 0x7B, 0x43});
        buffer.write(barcode);
        this.extPrinterService.sendRawData(buffer.toByteArray());
    }

    @Deprecated
    public void printText(String content, float size, boolean isBold, boolean isUnderLine) {
        if (null == extPrinterService) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
        }
        try {
            if (isBold) {
                extPrinterService.sendRawData(ESCUtil.boldOn());
            } else {
                extPrinterService.sendRawData(ESCUtil.boldOff());
            }
            if (isUnderLine) {
                extPrinterService.sendRawData(ESCUtil.underlineWithOneDotWidthOn());
            } else {
                extPrinterService.sendRawData(ESCUtil.underlineOff());
            }

            extPrinterService.printText(content);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

    @Deprecated
    public void printBitmap(Bitmap bitmap) {
        if (null == extPrinterService) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
        }
        try {
            extPrinterService.setAlignMode(1);
            align = ALIGN_CENTER;
            extPrinterService.printBitmap(bitmap, 0);
            extPrinterService.lineWrap(2);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }

    @Deprecated
    public String updatePrinterState() throws RemoteException {
        if (extPrinterService == null) {
            return "打印服务已断开!";
        }
        int state = extPrinterService.getPrinterStatus();
        if (state == -1) {
            return "通讯异常";
        } else if (state == 0) {
            return "打印机正常";
        } else if (state == 1) {
            return "打印机异常";
        } else if (state == 2) {
            return PrinterStatusEnum.CODE_NO_PAPER.desc;
        } else if (state == 3) {
            return PrinterStatusEnum.CODE_FEW_PAPER.desc;
        } else if (state == 4) {
            return PrinterStatusEnum.CODE_PRINT_HEAD_HOT.desc;
        } else {
            return "未知状态";
        }
    }

    @Deprecated
    public void print3Line() {
        if (null == extPrinterService) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
        }
        try {
            extPrinterService.lineWrap(3);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }


    @Deprecated
    public void sendRawData(byte[] data) {
        if (null == extPrinterService) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, "");
        }
        try {
            this.extPrinterService.sendRawData(data);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, e.getMessage());
        }
    }
}
