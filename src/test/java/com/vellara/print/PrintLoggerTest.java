/*
 * PrintLogger.writeLog appends a timestamped line to the day's file under external storage.
 */
package com.vellara.print;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellara.print.utils.PrintLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrintLoggerTest {

    @Test
    public void writesADatedFileUnderExternalStorage() throws Exception {
        assertTrue(PrintLogger.writeLog("开始初始化打印机：sangda"));
        File file = new File(PrintLogger.CACHE_FILE_PATH,
                "PrintLogger_v1.0.23_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
        // The path is fixed when the class loads, so it names the external storage of that moment.
        assertTrue(file.getPath().endsWith("/miyaterminal/log/" + file.getName()));
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertTrue(lines.get(lines.size() - 1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d  :开始初始化打印机：sangda"));

        PrintLogger.isOpenWriteLog = false;
        try {
            assertFalse(PrintLogger.writeLog("off"));
        } finally {
            PrintLogger.isOpenWriteLog = true;
        }
    }
}
