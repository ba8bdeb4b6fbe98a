/*
 * Supplies default IPrinter behaviour for concrete printers to extend. Most operations only write
 * a log line through PrintLogger, tagged with the printer name, and then return a status code.
 * Subclasses override the operations their hardware supports and call super first to keep that log
 * line. The one-argument overloads near the end forward to the full versions with align -1 and
 * isFeed true, so a subclass only needs to override the full version. The paper width is kept in
 * curPaperMode and switched by set58mm and set80mm.
 */
package com.vellara.print;

import android.content.Context;
import android.graphics.Bitmap;

import com.vellara.print.utils.PrintLogger;

public abstract class BasePrinter implements IPrinter {
    int align = 0;
    Context context;
    String name;
    int status;

    /**
     * Widest image in pixels for 80 mm and 58 mm paper; DuoDianPrinter scales any wider bitmap
     * down to the 80 mm value before printing it.
     */
    static final int MAX_IMG_WIDTH_80MM = 570;
    static final int MAX_IMG_WIDTH_58MM = 385;

    /**
     * 0 selects 80 mm paper and 1 selects 58 mm, as written by set80mm and set58mm; it starts at
     * 80 mm.
     */
    int curPaperMode = MODE_80MM;

    @Override
    public boolean init(Context context) {
        this.context = context;
        return false;
    }

    @Override
    public boolean release() {
        return false;
    }

    @Override
    public int printText(int align, int size, String content, boolean isFeed) {
        PrintLogger.writeLog(getPrinterName() + ":printText;align==>" + align + ";size==>" + size
                + ";content==>" + content + ";isFeed==>" + isFeed);
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    @Override
    public int printImage(int align, String imgPath, boolean isFeed) {
        PrintLogger.writeLog(getPrinterName() + ":printImage;align==>" + align + ";imgPath==>"
                + imgPath + ";isFeed==>" + isFeed);
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    @Override
    public int printBarcode(int align, String content, boolean isFeed) {
        PrintLogger.writeLog(getPrinterName() + ":printBarcode;align==>" + align + ";content==>"
                + content + ";isFeed==>" + isFeed);
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    @Override
    public int printQrcode(int align, String content, boolean isFeed) {
        PrintLogger.writeLog(getPrinterName() + ":printQrcode;align==>" + align + ";content==>"
                + content + ";isFeed==>" + isFeed);
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    @Override
    public int printImage(int align, Bitmap bm, boolean isFeed) {
        PrintLogger.writeLog(getPrinterName() + ":printImage;align==>" + align + ";bm==>" + bm
                + ";isFeed==>" + isFeed);
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    @Override
    public int cutPaper() {
        PrintLogger.writeLog(getPrinterName() + ":cutPaper;");
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    @Override
    public int setAlign(int align) {
        PrintLogger.writeLog(getPrinterName() + ":setAlign;align==>" + align);
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    @Override
    public int feedPaper() {
        PrintLogger.writeLog(getPrinterName() + ":feedPaper;");
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    @Override
    public int getPrinterStatus() {
        PrintLogger.writeLog(getPrinterName() + ":getPrinterStatus;");
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    @Override
    public int excuteCmd(String cmd) {
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    @Override
    public int beginPrint() {
        PrintLogger.writeLog(getPrinterName() + ":beginPrint;");
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    @Override
    public int endPrint() {
        PrintLogger.writeLog(getPrinterName() + ":endPrint;");
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    @Override
    public void setPrinterName(String name) {
        this.name = name;
    }

    @Override
    public String getPrinterName() {
        return name;
    }

    /**
     * -----------------------------------------------------------------------------------------------
     * 以下函数调用上面的函数
     */
    @Override
    public int printText(String content) {
        // -1 is outside the 0..2 alignment range, so a subclass such as DuoDianPrinter falls back
        // to its current alignment; size 0 and feeding are also passed on.
        return printText(-1, 0, content, true);
    }

    @Override
    public int printImageFast(Bitmap bm) {
        // Only logs; unlike the other short overloads, this does not forward to a full-argument
        // method.
        PrintLogger.writeLog(getPrinterName() + ":printImageFast;bm==>" + bm);
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    @Override
    public int printImage(Bitmap bm) {
        return printImage(-1, bm, true);
    }

    @Override
    public int printBarcode(String content) {
        return printBarcode(-1, content, true);
    }

    @Override
    public int printQrcode(String content) {
        return printQrcode(-1, content, true);
    }

    @Override
    public int set58mm() {
        curPaperMode = MODE_58MM;
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }

    @Override
    public int set80mm() {
        curPaperMode = MODE_80MM;
        return PrinterStatusEnum.CODE_SUCCESS.status;
    }
}
