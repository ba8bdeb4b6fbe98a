/*
 * Contract that each printer backend implements: lifecycle (init/release), a session bracketed by
 * beginPrint and endPrint, content printing with an explicit alignment or with the last defaults,
 * paper handling, status, naming and paper width. Operations report an int status code, and the
 * caller decides when to call init and release.
 */
package com.vellara.print;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 打印机接口
 */
public interface IPrinter {

    final static int MODE_80MM = 0;
    final static int MODE_58MM = 1;

    /**
     * Alignment codes; HisensePrinter.setAlign acts only on these three values and ignores any
     * others.
     */
    final static int ALIGN_LEFT = 0;
    final static int ALIGN_CENTER = 1;
    final static int ALIGN_RIGHT = 2;

    /**
     * 初始化，初始化中包括打印机本身和其依赖服务的初始化，初始化时机由使用方决定
     *
     * @return 是否初始化成功
     */
    boolean init(Context context);

    /**
     * 释放，释放中包括打印机服务的卸载等反初始化操作，反初始化时机由使用方决定
     *
     * @return 是否释放成功
     */
    boolean release();

    /**
     * 打印文字
     *
     * @param align   文字对齐方式
     * @param size    文字大小
     * @param content 打印文字
     * @param isFeed  是否自动换行
     */
    int printText(int align, int size, String content, boolean isFeed);

    /**
     * 打印条形码
     *
     * @param align   条形码对齐方式
     * @param content 打印条形码
     * @param isFeed  是否自动换行
     */
    int printBarcode(int align, String content, boolean isFeed);

    /**
     * 打印二维码
     *
     * @param align   二维码对齐方式
     * @param content 打印二维码
     * @param isFeed  是否自动换行
     */
    int printQrcode(int align, String content, boolean isFeed);

    /**
     * 打印图片
     *
     * @param align  图片方式
     * @param bm     打印的Bitmap
     * @param isFeed 是否自动换行
     * @return 打印是否正常
     */
    int printImage(int align, Bitmap bm, boolean isFeed);

    /**
     * 打印图片
     *
     * @param align    图片方式
     * @param fileName 打印路径
     * @param isFeed   是否自动换行
     * @return 打印是否正常
     */
    int printImage(int align, String fileName, boolean isFeed);

    /**
     * 切纸
     */
    int cutPaper();

    /**
     * 设置打印文字对齐
     */
    int setAlign(int align);

    /**
     * 走纸
     */
    int feedPaper();

    /**
     * 获取打印机当前状态
     *
     * @return 打印机当前状态码
     */
    int getPrinterStatus();

    /**
     * 打印时调用的方法
     */
    int beginPrint();

    /**
     * 结束打印时调用的方法
     */
    int endPrint();

    /**
     * 设置打印机名称
     */
    void setPrinterName(String printerName);

    /**
     * 获取打印机名称
     */
    String getPrinterName();

    /**
     * Selects 80 mm paper, with set58mm below selecting 58 mm; each returns a status code.
     */
    int set80mm();

    int set58mm();

    /**
     * 打印文字
     * 使用最后设置的默认 align和size参数
     */
    int printText(String content);

    /**
     * 打印图片
     * 使用最后设置的默认 align参数
     */
    int printImage(Bitmap bm);

    /**
     * 打印条码
     * 使用最后设置的默认align参数
     */
    int printBarcode(String content);

    /**
     * 打印二维码
     * 使用最后设置的默认 align和size参数
     */
    int printQrcode(String content);

    /**
     * 执行打印机指令
     *
     * @param cmd 指令
     */
    int excuteCmd(String cmd);

    /**
     * 以快速方式打印图片
     */
    int printImageFast(Bitmap bm);

}
