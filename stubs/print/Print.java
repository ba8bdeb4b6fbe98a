/*
 * Stand-in for the DuoDian terminal's printer SDK (print.Print): the static calls that
 * DuoDianPrinter makes, driving the shared MemoryPrinter over the USB printer that the host
 * attached and granted. Calls return 0 on success and -1 when the port is closed or the printer
 * can't print.
 */
package print;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.ByteArrayOutputStream;

import standin.EscPos;
import standin.MemoryPrinter;

public class Print {

    public static String LanguageEncode = "gb2312";

    private static volatile UsbDevice openDevice;
    /**
     * Automatic status back (GS a) turned on: ReadData then answers with the four status bytes.
     */
    private static volatile boolean autoStatus;

    public static int PortOpen(Context context, UsbDevice device) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (device == null || !manager.getDeviceList().containsValue(device) || !manager.hasPermission(device)) {
            return -1;
        }
        openDevice = device;
        return 0;
    }

    public static boolean PortClose() {
        boolean wasOpen = IsOpened();
        openDevice = null;
        autoStatus = false;
        return wasOpen;
    }

    public static boolean IsOpened() {
        return openDevice != null;
    }

    public static int Initialize() {
        return send(new byte[]{0x1B, '@'});
    }

    public static byte[] GetRealTimeStatus(byte n) {
        return IsOpened() ? new byte[]{(byte) MemoryPrinter.realTimeStatus(n)} : null;
    }

    /**
     * Raw bytes; GS a n turns the automatic status back on or off.
     */
    public static int WriteData(byte[] data) {
        if (!IsOpened()) return -1;
        if (data.length == 3 && data[0] == 0x1D && data[1] == 'a') autoStatus = data[2] != 0;
        return send(data);
    }

    /**
     * What the printer sent back: with the automatic status back on, one four-byte status group.
     */
    public static byte[] ReadData(int timeout) {
        if (!IsOpened()) throw new IllegalStateException("port closed");
        return autoStatus ? MemoryPrinter.autoStatusBack() : new byte[0];
    }

    public static int SetJustification(int align) {
        return send(EscPos.align(align));
    }

    /**
     * size is the GS ! byte of the width and height factors; attribute is the font's, and this
     * printer has one font.
     */
    public static int PrintText(String text, int align, int attribute, int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(EscPos.align(align));
        out.writeBytes(EscPos.size(size));
        out.writeBytes(EscPos.text(text));
        out.write('\n');
        return send(out.toByteArray());
    }

    /**
     * GS k type with the data as given, after its width, height, HRI and alignment.
     */
    public static int PrintBarCode(int type, String data, int width, int height, int hri, int align) {
        byte[] bytes = data.getBytes(java.nio.charset.Charset.forName(LanguageEncode));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(EscPos.align(align));
        out.writeBytes(new byte[]{0x1D, 'w', (byte) width, 0x1D, 'h', (byte) height, 0x1D, 'H', (byte) hri,
                0x1D, 'k', (byte) type, (byte) bytes.length});
        out.writeBytes(bytes);
        return send(out.toByteArray());
    }

    public static int PrintQRCode(String data, int size, int level, int align) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(EscPos.align(align));
        out.writeBytes(EscPos.qr(data));
        return send(out.toByteArray());
    }

    public static int PrintBitmap(Bitmap bm, int mode, int density) {
        return send(EscPos.raster(bm));
    }

    public static int CutPaper(int mode, int lines) {
        return send(EscPos.cut());
    }

    public static int PrintAndLineFeed() {
        return send(new byte[]{'\n'});
    }

    private static int send(byte[] data) {
        if (!IsOpened() || !MemoryPrinter.canPrint()) return -1;
        MemoryPrinter.write(data);
        return 0;
    }
}
