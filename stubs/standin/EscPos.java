/*
 * Part of the printer stand-in of stubs/ (not a vendor SDK): the ESC/POS bytes with which the SDK
 * stand-ins drive MemoryPrinter, as a vendor SDK drives its printer.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public final class EscPos {

    private EscPos() {
    }

    public static byte[] align(int align) {
        return new byte[]{0x1B, 'a', (byte) align};
    }

    /**
     * GS ! n: width factor (n >> 4 & 7) + 1, height factor (n & 7) + 1.
     */
    public static byte[] size(int n) {
        return new byte[]{0x1D, '!', (byte) n};
    }

    public static byte[] text(String text) {
        return text.getBytes(MemoryPrinter.GBK);
    }

    /**
     * Prints the buffer and feeds n lines (ESC d n).
     */
    public static byte[] feed(int lines) {
        return new byte[]{0x1B, 'd', (byte) lines};
    }

    public static byte[] cut() {
        return new byte[]{0x1D, 'V', 66, 0};
    }

    /**
     * Code128 in code set B with HRI, height and module width set first.
     */
    public static byte[] code128(String data, int height, int width, int hri) {
        return barcode(73, "{B" + data, height, width, hri);
    }

    /**
     * GS k m n data (m 65..73) with HRI, height and module width set first.
     */
    public static byte[] barcode(int m, String data, int height, int width, int hri) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = data.getBytes(MemoryPrinter.GBK);
        byte[] head = {0x1D, 'H', (byte) hri, 0x1D, 'h', (byte) height, 0x1D, 'w', (byte) width,
                0x1D, 'k', (byte) m, (byte) bytes.length};
        out.write(head, 0, head.length);
        out.write(bytes, 0, bytes.length);
        return out.toByteArray();
    }

    /**
     * Stores the QR data (GS ( k fn 80) and prints it (GS ( k fn 81).
     */
    public static byte[] qr(String data) {
        byte[] bytes = data.getBytes(Charset.forName("UTF-8"));
        int length = bytes.length + 3;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x1D, '(', 'k', (byte) length, (byte) (length >> 8), 49, 80, 48}, 0, 8);
        out.write(bytes, 0, bytes.length);
        out.write(new byte[]{0x1D, '(', 'k', 3, 0, 49, 81, 48}, 0, 8);
        return out.toByteArray();
    }

    /**
     * GS v 0: the bitmap as a raster, a dot where a pixel is darker than mid grey.
     */
    public static byte[] raster(Bitmap bm) {
        int w = bm.getWidth(), h = bm.getHeight(), widthBytes = (w + 7) / 8;
        int[] pixels = new int[w * h];
        bm.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] out = new byte[8 + widthBytes * h];
        byte[] head = {0x1D, 'v', '0', 0, (byte) widthBytes, (byte) (widthBytes >> 8), (byte) h, (byte) (h >> 8)};
        System.arraycopy(head, 0, out, 0, 8);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x];
                if (Color.alpha(p) > 127 && Color.red(p) + Color.green(p) + Color.blue(p) < 384) {
                    out[8 + y * widthBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }
}
