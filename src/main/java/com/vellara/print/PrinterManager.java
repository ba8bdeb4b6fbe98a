/*
 * Picks one printer driver for the app by reflection and holds it in a shared singleton. Each Type
 * constant pairs a short code with a driver class name. The init overloads load that class with
 * Class.forName, create it with newInstance, call its init with the Context and keep the first one
 * that returns true in the printer field. The two scanning overloads release the previous attempt
 * before trying the next type. The last Context is stored so checkIsConnectedWithRetry can rerun
 * the full scan when no driver is held, and isConnected only reports whether a driver object is
 * held.
 */
package com.vellara.print;

import android.content.Context;

import com.vellara.print.utils.PrintLogger;

/**
 * 打印机的初始入口
 */
public class PrinterManager {


    /**
     * 打印机的支持类型
     *
     * @Description 注意clsName 必须要是全路径名字才能 Class.forName(type.clsName);
     */
    public enum Type {
        /**
         * Declaration order is the probe order used by init(Context). Each class name comes from
         * getName, so moving or renaming a driver class keeps its entry in step.
         */
        TYPE_MICRO_FACE_POS("microfacepos", MicroFacePosPrinter.class.getName()),
        TYPE_SUNMI_V2("sunmiV2", SunmiV2Printer.class.getName()),
        TYPE_HISENSE("hisense", HisensePrinter.class.getName()),
        TYPE_SUNMI_K1("sunmiK1", SunmiK1Printer.class.getName()),
        TYPE_SUNMI_TI("sunmiT1", SunmiT1Printer.class.getName()),
        TYPE_YINGTAI("yingtai", YingtaiPrinter.class.getName()),
        TYPE_SANGDA("sangda", SangdaPrinter.class.getName()),
        TYPE_YINGTAI_PHONE("yingtaiphone", YingtaiPhonePrinter.class.getName()),
        TYPE_NEWLAND("newland", NewLandPrinter.class.getName()),
        TYPE_DUODIAN("duodian", DuoDianPrinter.class.getName());

        /**
         * 打印机代号
         */
        public String typeName;
        /**
         * 打印机的类引用地址
         */
        public String clsName;

        /**
         * typeName is passed to setPrinterName and written to the logs. clsName must resolve
         * through Class.forName, and the class needs an accessible no-argument constructor because
         * newInstance is used.
         */
        Type(String typeName, String clsName) {
            this.typeName = typeName;
            this.clsName = clsName;
        }

        @Override
        public String toString() {
            return "Type{" +
                    "typeName='" + typeName + '\'' +
                    ", clsName='" + clsName + '\'' +
                    '}';
        }
    }

    static final String TAG = PrinterManager.class.getSimpleName();

    /**
     * Double-checked locking; volatile keeps another thread from seeing a partly built instance.
     */
    public static volatile PrinterManager instance;

    /**
     * The single active driver; null means none was found or it was released, which is what
     * isConnected reports.
     */
    IPrinter printer;

    /**
     * Kept from the last init call so checkIsConnectedWithRetry can scan again without being given
     * a Context.
     */
    Context ctx;

    private PrinterManager() {
    }

    public static PrinterManager getInstance() {
        if (instance == null) {
            synchronized (PrinterManager.class) {
                if (instance == null) {
                    instance = new PrinterManager();
                }
            }
        }

        return instance;
    }

    /**
     * 依次尝试所有支持的机型，初始化对应的打印机
     */
    public boolean init(Context context) {
        // Stored before probing, so even a failed scan leaves a Context for later retries.
        ctx = context;
        for (Type type : Type.values()) {
            try {
                // Drops the driver left by the previous failed type, or one found by an earlier
                // init, before replacing it; errors here are swallowed so the scan continues.
                if (printer != null) {
                    try {
                        printer.release();
                    } catch (Exception e) {

                    }
                }
                Class<?> printerCls = Class.forName(type.clsName);

                // A bad entry throws here (class not found, not instantiable, not an IPrinter);
                // the catch below logs it and moves on to the next type.
                printer = (IPrinter) printerCls.newInstance();

                printer.setPrinterName(type.typeName);

                PrintLogger.writeLog("开始初始化打印机：" + type.typeName);

                // The driver's own init decides whether this hardware is present. On false the
                // object stays in printer and is released at the top of the next iteration or
                // after the loop.
                boolean result = printer.init(context);

                if (result) {
                    printer.setPrinterName(type.typeName);
                    PrintLogger.i(TAG, "初始化打印机成功，打印机器为：" + type.typeName);
                    PrintLogger.writeLog("初始化打印机成功，打印机器为：" + type.typeName);
                    return true;
                } else {
                    PrintLogger.writeLog("初始化" + type.typeName + "失败");
                }

            } catch (Exception e) {
                e.printStackTrace();

                // Cleared so a driver that threw is neither released again nor kept.
                printer = null;

                PrintLogger.writeLog("初始化" + type.typeName + "打印机出现异常：" + e.getMessage());

            }
        }

        // Only the driver of the last type that returned false can still be here; releasing it
        // leaves printer null, so isConnected reports false.
        if (printer != null) {
            try {
                printer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            printer = null;
        }

        PrintLogger.i(TAG, "没找到对应的打印机器，请检查");
        PrintLogger.writeLog("没找到对应的打印机器，请检查");

        return false;
    }

    /**
     * 根据机型初始化对应的打印机，初始化时需要指定机型
     */
    public boolean init(Context context, Type... types) {

        // A null or empty array returns false without changing ctx or the current printer.
        if (types == null || types.length == 0) return false;

        ctx = context;
        // Same scan as init(Context) but limited to the given types, in the caller's order. For
        // example, init(ctx, TYPE_SANGDA, TYPE_NEWLAND) tries Sangda first and stops at the first
        // success.
        for (Type type : types) {
            try {
                if (printer != null) {
                    try {
                        printer.release();
                    } catch (Exception e) {

                    }
                }
                Class<?> printerCls = Class.forName(type.clsName);

                printer = (IPrinter) printerCls.newInstance();

                printer.setPrinterName(type.typeName);

                PrintLogger.writeLog("开始初始化打印机：" + type.typeName);

                boolean result = printer.init(context);

                if (result) {
                    printer.setPrinterName(type.typeName);
                    PrintLogger.i(TAG, "初始化打印机成功，打印机器为：" + type.typeName);
                    PrintLogger.writeLog("初始化打印机成功，打印机器为：" + type.typeName);
                    return true;
                } else {
                    PrintLogger.writeLog("初始化" + type.typeName + "失败");
                }

            } catch (Exception e) {
                e.printStackTrace();

                printer = null;

                PrintLogger.writeLog("初始化" + type.typeName + "打印机出现异常：" + e.getMessage());

            }
        }

        if (printer != null) {
            try {
                printer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            printer = null;
        }

        PrintLogger.i(TAG, "没找到对应的打印机器，请检查");
        PrintLogger.writeLog("没找到对应的打印机器，请检查");

        return false;
    }

    /**
     * 根据各平台SDK释放打印机
     */

    public boolean release() {
        // Reports true when nothing is held. If the driver's release returns false, printer is
        // kept and false is returned. If it throws, the trace is printed, printer is left as is
        // and true is returned.
        if (isConnected()) {
            try{
                boolean result = printer.release();

                if (!result) return false;

                printer = null;
            }catch(Exception e){
                e.printStackTrace();
            }

            return true;
        } else {
            return true;
        }
    }

    public boolean init(Context context, Type type) {
        // ctx is stored even when type is null or unsupported.
        ctx = context;

        if (type == null) return false;

        boolean isSupported = false;

        // Support is decided by comparing typeName strings with every constant.
        for (Type tmpType : Type.values()) {
            if (type.typeName.equals(tmpType.typeName)) {
                isSupported = true;
            }
        }

        if (!isSupported) return false;

        boolean result = false;
        try {
            // As in the scanning overloads, an existing driver is released before it is replaced.
            if (printer != null) {
                try {
                    printer.release();
                } catch (Exception e) {

                }
            }
            Class<?> printerCls = Class.forName(type.clsName);

            printer = (IPrinter) printerCls.newInstance();

            printer.setPrinterName(type.typeName);

            PrintLogger.writeLog("开始初始化打印机：" + type.typeName);

            result = printer.init(context);

            if (result) {
                printer.setPrinterName(type.typeName);

                PrintLogger.i(TAG, "初始化打印机成功，打印机器为：" + type.typeName);

            } else {
                // On false the new driver is dropped and printer becomes null, so isConnected
                // reports false.
                printer = null;

                PrintLogger.writeLog("没找到指定的打印机器:" + type.typeName + ",请检查");

            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();

            printer = null;

            PrintLogger.writeLog("初始化" + type.typeName + "打印机出现异常：" + e.getMessage());

        }
        return false;
    }

    public IPrinter getPrinter() {
        return printer;
    }

    public boolean isConnected() {
        return printer != null;
    }


    /**
     * 检查是否连接并作为重试连接
     */
    public boolean checkIsConnectedWithRetry() {
        // Returns true as soon as any driver object is held, without asking the hardware.
        // Otherwise it reruns the full scan of init(Context) using the stored Context.
        if (printer != null) return true;

        if (ctx != null) {
            return init(ctx);
        }

        // init has never been called, so there is no Context to retry with.
        return false;
    }
}
