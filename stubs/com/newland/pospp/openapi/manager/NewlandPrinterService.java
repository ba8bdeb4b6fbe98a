/*
 * Stand-in for the Newland printing service (package com.newland.pospp): prints each script on the
 * shared MemoryPrinter and tells the callback the outcome. The host registers it for the intent
 * that ServiceManagersHelper binds.
 */
package com.newland.pospp.openapi.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.newland.pospp.openapi.model.NewlandError;
import com.newland.pospp.openapi.model.PrinterScript;
import com.newland.pospp.openapi.model.printer.Barcode;
import com.newland.pospp.openapi.model.printer.Image;
import com.newland.pospp.openapi.model.printer.PrinterIdentify;
import com.newland.pospp.openapi.model.printer.Qrcode;
import com.newland.pospp.openapi.model.printer.Text;

import java.io.ByteArrayOutputStream;
import java.util.List;

import standin.EscPos;
import standin.MemoryPrinter;

public class NewlandPrinterService extends INewlandPrinterManager.Stub {

    @Override
    public void print(PrinterIdentify printer, PrinterScript script, INewlandPrintCallback callback) {
        if (!MemoryPrinter.canPrint()) {
            callback.onError(new NewlandError(MemoryPrinter.code(0, 0, 1, 2, 3, 4, 5), "打印失败",
                    MemoryPrinter.getState().name()));
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Object> items = script.getItems();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof Text) {
                write(out, EscPos.align(((Text) item).getAlign().ordinal()));
                write(out, EscPos.text(((Text) item).getTxt() + "\n"));
            } else if (item instanceof Barcode) {
                write(out, EscPos.align(((Barcode) item).getAlign().ordinal()));
                write(out, EscPos.code128(((Barcode) item).getBarcode(), 80, 2, 2));
            } else if (item instanceof Qrcode) {
                write(out, EscPos.align(((Qrcode) item).getAlign().ordinal()));
                write(out, EscPos.qr(((Qrcode) item).getQrcode()));
            } else if (item instanceof Image) {
                Bitmap bitmap = BitmapFactory.decodeFile(((Image) item).getPath());
                if (bitmap == null) {
                    callback.onError(new NewlandError(6, "图片无法读取", ((Image) item).getPath()));
                    return;
                }
                write(out, EscPos.align(((Image) item).getAlign().ordinal()));
                write(out, EscPos.raster(bitmap));
            } else if (PrinterScript.FEED.equals(item)) {
                write(out, EscPos.feed((Integer) items.get(++i)));
            } else if (PrinterScript.CUT.equals(item)) {
                for (int k = (Integer) items.get(++i); k > 0; k--) write(out, EscPos.cut());
            }
        }
        MemoryPrinter.write(out.toByteArray());
        callback.onSuccess();
    }

    private static void write(ByteArrayOutputStream out, byte[] data) {
        out.write(data, 0, data.length);
    }
}
