/*
 * Stand-in for the Sunmi T1/V2 printer service (package woyou.aidlservice.jiuiv5): its binder,
 * printing on the shared MemoryPrinter. The host registers it for the service's intent.
 */
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.RemoteException;

import standin.EscPos;
import standin.MemoryPrinter;

/**
 * Turns each printer call into ESC/POS bytes, which send writes to the shared MemoryPrinter; send
 * then tells a non-null callback whether MemoryPrinter.canPrint held before the write. The model,
 * serial and version getters return fixed strings.
 */
public class WoyouPrinterService extends IWoyouService.Stub {

    @Override
    public void printerInit(ICallback callback) throws RemoteException {
        send(new byte[]{0x1B, '@'}, callback);
    }

    /**
     * Prints the self-check line: model, serial number and version.
     */
    @Override
    public void printerSelfChecking(ICallback callback) throws RemoteException {
        send(EscPos.text(getPrinterModal() + " " + getPrinterSerialNo() + " " + getPrinterVersion() + "\n"), callback);
    }

    @Override
    public String getPrinterSerialNo() {
        return "T1-STANDIN-0001";
    }

    @Override
    public String getPrinterVersion() {
        return "1.0";
    }

    @Override
    public String getPrinterModal() {
        return "T1";
    }

    /**
     * Lines printed so far.
     */
    @Override
    public int getPrintedLength() {
        return MemoryPrinter.getPaper().size();
    }

    /**
     * 0: thermal receipt printing, the only mode of this printer.
     */
    @Override
    public int getPrinterMode() {
        return 0;
    }

    @Override
    public int updatePrinterState() {
        return MemoryPrinter.code(1, 1, 4, 5, 6, 7, 3);
    }

    @Override
    public void sendRAWData(byte[] data, ICallback callback) throws RemoteException {
        send(data, callback);
    }

    @Override
    public void setAlignment(int alignment, ICallback callback) throws RemoteException {
        send(EscPos.align(alignment), callback);
    }

    /**
     * The size in points, 24 points to one width and height factor (rounded, at least 1).
     */
    @Override
    public void setFontSize(float fontSize, ICallback callback) throws RemoteException {
        int factor = Math.max(1, Math.round(fontSize / 24));
        send(EscPos.size((factor - 1) << 4 | (factor - 1)), callback);
    }

    @Override
    public void printText(String text, ICallback callback) throws RemoteException {
        send(EscPos.text(text), callback);
    }

    @Override
    public void printTextWithFont(String text, String typeface, float fontSize, ICallback callback) throws RemoteException {
        setFontSize(fontSize, null);
        send(EscPos.text(text), callback);
    }

    @Override
    public void lineWrap(int n, ICallback callback) throws RemoteException {
        send(new String(new char[n]).replace('\0', '\n').getBytes(), callback);
    }

    @Override
    public void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException {
        send(EscPos.raster(bitmap), callback);
    }

    @Override
    public void printBarCode(String data, int symbology, int height, int width, int textPosition, ICallback callback) throws RemoteException {
        send(symbology == 8 ? EscPos.code128(data, height, width, textPosition)
                : EscPos.barcode(65 + symbology, data, height, width, textPosition), callback);
    }

    /**
     * Module size and error level are ignored here, unlike the Sunmi service, which applies both
     * to the QR code.
     */
    @Override
    public void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback) throws RemoteException {
        send(EscPos.qr(data), callback);
    }

    @Override
    public void cutPaper(ICallback callback) throws RemoteException {
        send(EscPos.cut(), callback);
    }

    private void send(byte[] data, ICallback callback) throws RemoteException {
        boolean printed = MemoryPrinter.canPrint();
        MemoryPrinter.write(data);
        if (callback != null) callback.onRunResult(printed);
    }
}
