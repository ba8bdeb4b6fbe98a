/*
 * Adapts the base printer calls to a printing service reached through ServiceManagersHelper,
 * buffering each job in a PrinterScript and submitting it in one call. init binds the capability
 * service by reflection and then requests the printer manager. The manager arrives asynchronously
 * in callback, and only that callback sets isConnected. beginPrint starts a fresh script, the
 * print, feed and cut calls append items to it, and endPrint sends the script and drops it, so
 * calls must follow that order, and an append made before beginPrint throws. Every operation first
 * calls the base class version and throws CODE_NOT_CONNECTED while no manager has been received.
 */
package com.vellara.print;

import android.content.Context;
import android.util.Log;

import com.vellara.print.exception.PrinterException;
import com.vellara.print.utils.PrintLogger;
import com.newland.pospp.openapi.manager.INewlandManagerCallback;
import com.newland.pospp.openapi.manager.INewlandPrintCallback;
import com.newland.pospp.openapi.manager.INewlandPrinterManager;
import com.newland.pospp.openapi.manager.ServiceManagersHelper;
import com.newland.pospp.openapi.model.CapabilityProvider;
import com.newland.pospp.openapi.model.NewlandError;
import com.newland.pospp.openapi.model.PrinterScript;
import com.newland.pospp.openapi.model.printer.Align;
import com.newland.pospp.openapi.model.printer.Barcode;
import com.newland.pospp.openapi.model.printer.FontSize;
import com.newland.pospp.openapi.model.printer.Image;
import com.newland.pospp.openapi.model.printer.PrinterIdentify;
import com.newland.pospp.openapi.model.printer.Qrcode;
import com.newland.pospp.openapi.model.printer.Text;

import java.lang.reflect.Method;

public class NewLandPrinter extends BasePrinter {
    ServiceManagersHelper mHelper;
    INewlandPrinterManager mManager;
    /**
     * Written only by callback and release; init returning true does not set it.
     */
    boolean isConnected = false;
    /**
     * Null outside a job: beginPrint creates it and endPrint clears it.
     */
    PrinterScript printerScript;
    @Override
    public boolean init(Context context) {
        super.init(context);
        PrintLogger.i("pupu","初始化新大陆");
        mHelper = new ServiceManagersHelper(context);
        boolean connectResult = false;
        try {
            //通过反射手动调用Capability服务绑定方法
            Method bindCapabilityService = ServiceManagersHelper.class.getDeclaredMethod("bindCapabilityManagerService", ServiceManagersHelper.CapabilityManagerConnectionCallback.class);
            bindCapabilityService.setAccessible(true);
            // Both connection callbacks are empty, so a later service disconnect is not reflected
            // in isConnected.
            connectResult = (boolean)bindCapabilityService.invoke(mHelper, new ServiceManagersHelper.CapabilityManagerConnectionCallback() {
                @Override
                public void onConnected(ServiceManagersHelper serviceManagersHelper) {
                }

                @Override
                public void onDisconnected(ServiceManagersHelper serviceManagersHelper) {
                }
            });
            Log.i("pupu","connectResult==>"+connectResult);
        } catch (Exception e) {
            e.printStackTrace();
            connectResult = false;
        }
        if(!connectResult){
           return false;
        }
        // Returns before the manager is available; true only means that the bind call succeeded.
        mHelper.getPrinterManager(callback);
        return connectResult;
    }

    @Override
    public int beginPrint() {
        super.beginPrint();
        // Each beginPrint replaces any script still pending, which discards its items.
        if(isConnected){
            printerScript = new PrinterScript();
            return PrinterStatusEnum.CODE_SUCCESS.status;
        }else{
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }
    }

    @Override
    public int printImage(int align, String imgPath, boolean isFeed) {
       super.printImage(align, imgPath, isFeed);
        PrintLogger.i("pupu","printImage==>"+imgPath);
        if(isConnected){
            checkPrinterScript();
            Image image = new Image();
            // The image is passed to the script by path and is not loaded here; isFeed is not
            // used.
            image.setAlign(transAlignArg(align)).setPath(imgPath);
            printerScript.addImage(image);
            return PrinterStatusEnum.CODE_SUCCESS.status;
        }else{
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }
    }

    @Override
    public int endPrint() {
        super.endPrint();
        // When not connected, nothing is sent and the script is kept, yet success is still
        // returned.
        if(isConnected){
            final NewlandError[] error = new NewlandError[1];
            if(printerScript!=null) {
                // An error that the manager reports before print returns is thrown below; one
                // reported later is not seen here.
                mManager.print((PrinterIdentify) null, printerScript,new INewlandPrintCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(NewlandError newlandError) {
                        error[0] = newlandError;
                    }
                });
            }
            // The script is cleared even when none existed, so the next job needs beginPrint
            // again.
            printerScript = null;
            if (error[0] != null) {
                throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status, error[0].getMessage());
            }
        }
        return PrinterStatusEnum.CODE_SUCCESS.status;

    }

    @Override
    public int printText(int align, int size, String content, boolean isFeed) {
        super.printText(align, size, content, isFeed);
        PrintLogger.i("pupu","printText");
        if(isConnected){
            checkPrinterScript();
            Text text = new Text();
            // The font is always NORMAL; the size argument is not applied here.
            text.setAlign(transAlignArg(align)).setChFontSize(FontSize.NORMAL).setTxt(content);
            printerScript.addText(text);
            return PrinterStatusEnum.CODE_SUCCESS.status;
        }else{
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }
    }

    /**
     * 0 maps to left, 1 to centre and 2 to right, and any other value falls back to left, so 5
     * gives LEFT.
     */
    Align transAlignArg(int align){
        if(align==ALIGN_LEFT)return Align.LEFT;
        if(align==ALIGN_CENTER)return Align.CENTER;
        if(align==ALIGN_RIGHT)return Align.RIGHT;
        return Align.LEFT;
    }
    @Override
    public int printBarcode(int align, String content, boolean isFeed) {
        super.printBarcode(align, content, isFeed);
        if(isConnected){
            checkPrinterScript();
            Barcode barcode = new Barcode();
            barcode.setAlign(transAlignArg(align)).setBarcode(
                    content
            );
            printerScript.addBarcode(barcode);
            return PrinterStatusEnum.CODE_SUCCESS.status;
        }else{
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }
    }
    /**
     * Guards every append so that no item is added before beginPrint or after endPrint has cleared
     * the script.
     */
    void checkPrinterScript(){
        if(printerScript==null){
            throw new PrinterException(PrinterStatusEnum.CODE_FAILED.status,"请先调用beginPrinter");
        }
    }
    @Override
    public int feedPaper() {
        super.feedPaper();
        if(isConnected) {
            checkPrinterScript();
            printerScript.addFeedLine(1);
            return PrinterStatusEnum.CODE_SUCCESS.status;
        }else{
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }
    }

    @Override
    public int cutPaper() {
        super.cutPaper();
        if(isConnected) {
            checkPrinterScript();
            // Adds four feed lines and then one cut to the script; nothing reaches the printer
            // until endPrint.
            printerScript.addFeedLine(4);
            printerScript.addCutPaper(1);
            return PrinterStatusEnum.CODE_SUCCESS.status;
        }else{
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }
    }

    @Override
    public int printQrcode(int align, String content, boolean isFeed) {
        super.printQrcode(align, content, isFeed);
        if(isConnected) {
            checkPrinterScript();
            Qrcode qrcode = new Qrcode();
            qrcode.setAlign(transAlignArg(align)).setQrcode(content);
            printerScript.addQrcode(qrcode);
            return PrinterStatusEnum.CODE_SUCCESS.status;
        }else{
            throw new PrinterException(PrinterStatusEnum.CODE_NOT_CONNECTED.status, PrinterStatusEnum.CODE_NOT_CONNECTED.desc);
        }
    }

    @Override
    public boolean release() {
        // The helper is disconnected only when one exists, but isConnected is cleared either way,
        // so print calls throw until init and the callback have run again.
        if(mHelper!=null){
            mHelper.disconnectServices();
            mHelper = null;
            mManager = null;
        }
        isConnected = false;
        return true;
    }
    /**
     * Receives the result of getPrinterManager: onSuccess stores the manager and marks the printer
     * connected, while onError marks it not connected, after which every print call throws
     * CODE_NOT_CONNECTED.
     */
    INewlandManagerCallback.INewlandPrinterCallback callback = new INewlandManagerCallback.INewlandPrinterCallback() {
        @Override
        public void onSuccess(INewlandPrinterManager manager, CapabilityProvider provider) {
            PrintLogger.i("pupu","新大陆成功:"+Thread.currentThread().getId());
            NewLandPrinter.this.mManager = manager;
            isConnected = true;
        }

        @Override
        public void onError(NewlandError newlandError) {
            PrintLogger.i("pupu","新大陆失败："+newlandError.getMessage());
            System.out.println(newlandError.getCode()+": "+newlandError.getReason());
            isConnected = false;
        }
    };

}
