/*
 * Sends print-module messages to two places: thin wrappers pass them to Android Logcat when
 * isOpenLogcat is set, and writeLog appends timestamped lines to a daily text file on external
 * storage. writeLog runs the write on a shared thread pool but waits for the result, so callers
 * get a plain true or false. writeThrowable turns a stack trace into text and passes it to
 * writeLog. Every caller shares the static flags and the executor.
 */
package com.vellara.print.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.vellara.print.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

public class PrintLogger {

    /**
     * Serves as the Logcat tag in log and as the prefix of each log file name.
     */
    private static final String TAG = PrintLogger.class.getSimpleName();
    /**
     * Switches every Logcat wrapper below on or off; file logging ignores it and checks
     * isOpenWriteLog instead.
     */
    static boolean isOpenLogcat = true;
    public static boolean isOpenWriteLog = true;

    /**
     * Ends with a separator so that file names can be appended directly.
     */
    public static final String CACHE_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "miyaterminal" + File.separator + "log" + File.separator;
    /**
     * Set to the current day's file on every write; no method here reads it back.
     */
    private static File logFile;
    private static ScheduledExecutorService sExecutor;

    /**
     * Returns false when file logging is off, and true without writing anything in debug builds;
     * otherwise it reports whether the write succeeded.
     */
    public static boolean writeLog(final String str){
        if (!isOpenWriteLog)
            return false;
        if (BuildConfig.DEBUG)
            return true;
        // Created on the first non-debug write, then reused.
        synchronized (PrintLogger.class) {
            if(null == sExecutor)
                sExecutor = Executors.newScheduledThreadPool(5);
        }
        Future<Boolean> future = sExecutor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    File file = new File(CACHE_FILE_PATH);
                    if (!file.exists()){
                        // The result of mkdirs is ignored; if the directory is still missing,
                        // opening the stream throws and the call returns false.
                        file.mkdirs();
                    }
                    // The yyyyMMdd stamp starts a new file each day, so all writes from one day go
                    // to the same file.
                    String logFileName = CACHE_FILE_PATH + TAG + "_v" +
                            "1.0.23" + "_" + format(new Date(), "yyyyMMdd") + ".txt";
                    logFile = new File(logFileName);
                    // Append mode keeps the lines already written that day; the file is closed
                    // even when a write fails.
                    try (FileOutputStream fos = new FileOutputStream(logFile, true)) {
                        OutputStreamWriter stream = new OutputStreamWriter(fos, Charset.forName("utf-8"));
                        // Each entry has a second-resolution timestamp, two spaces and a colon, then
                        // the message and a newline.
                        stream.write(format(new Date(), "yyyy-MM-dd HH:mm:ss") + "  :");
                        stream.write(str);
                        stream.write("\n");
                        stream.flush();
                        stream.close();
                    }
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });
        try {
            // Waiting on get makes the background write synchronous; interruption or an exception
            // that escapes call yields false.
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Returns false for null. The full stack trace becomes one multi-line writeLog entry.
     */
    public static boolean writeThrowable(Throwable throwable) {
        try {
            if (throwable == null)
                return false;
            StringWriter errors = new StringWriter();
            throwable.printStackTrace(new PrintWriter(errors));
            return writeLog(errors.toString());
        } catch (Exception e) {
            // Records the failure as a short entry instead of rethrowing it.
            writeLog("error occur when writing throwable , error content is:" + e.getMessage());
            return false;
        }
    }

    /**
     * log.v
     */
    public static void log(String string){
        if (isOpenLogcat){
            Log.v(TAG,"-----:" + string);
        }
    }

    /**
     * log.v
     */
    public static void v(String tag, String msg) {
        if (isOpenLogcat){
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (isOpenLogcat){
            Log.v(tag, msg, tr);
        }
    }


    /**
     * log.d
     */
    public static void d(String tag, String msg) {
        if (isOpenLogcat){
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (isOpenLogcat){
            Log.d(tag, msg, tr);
        }
    }

    /**
     * log.i
     */
    public static void i(String tag, String msg) {
        if (isOpenLogcat){
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (isOpenLogcat){
            Log.i(tag, msg, tr);
        }
    }

    /**
     * log.w
     */
    public static void w(String tag, String msg) {
        if (isOpenLogcat){
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isOpenLogcat){
            Log.w(tag, msg, tr);
        }
    }

    public static void w(String tag, Throwable tr) {
        if (isOpenLogcat){
            Log.w(tag, tr);
        }
    }

    /**
     * log.e
     */
    public static void e(String tag, String msg) {
        if (isOpenLogcat){
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isOpenLogcat){
            Log.e(tag, msg, tr);
        }
    }

    /**
     * Makes a new SimpleDateFormat on each call because pool threads may format at the same time
     * and instances are not thread-safe; throws on a null date or an empty pattern.
     */
    private static String format(Date date, String format) {
        if (date == null)
            throw new IllegalArgumentException("Param date is null!");
        if (TextUtils.isEmpty(format))
            throw new IllegalArgumentException("Param format is blank!");

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }
}
