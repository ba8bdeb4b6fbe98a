/*
 * Stand-in for the terminal's built-in thermal printer (a device, not a vendor SDK): the one
 * in-memory printer that every SDK stand-in of stubs/ prints on. It reads the ESC/POS bytes that
 * it is sent (LF, ESC @ a E - d !, GS V k v0 ( E ( k H h w a !, DLE EOT/ENQ, text in GBK) and puts
 * on its paper, one entry a printed line: "[CENTER BOLD] text", "[CENTER 2x2] text" (magnified,
 * width x height), "[RIGHT BARCODE CODE128 1234]", "[CENTER QR https://a.b/c]",
 * "[LEFT IMAGE 384x120]", "[FEED]", "[CUT]", "[DARKNESS +6]". The host sets its state; it prints
 * while READY, FEW_PAPER or HEAD_HOT (auto-recoverable) and drops what it is sent otherwise. USB
 * printers and bound services reach it through Android (UsbManager, bindService); a serial
 * printer is attached here at a device path, and no real device file is opened.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MemoryPrinter {

    public enum State {READY, FEW_PAPER, NO_PAPER, HEAD_HOT, COVER_OPEN, CUTTER_ERROR, OFFLINE}

    static final Charset GBK = Charset.forName("GBK");
    static final String[] ALIGNS = {"LEFT", "CENTER", "RIGHT"};

    private static final List<String> paper = new ArrayList<>();
    private static final Set<String> serialPorts = new HashSet<>();
    private static final ByteArrayOutputStream line = new ByteArrayOutputStream();
    private static State state = State.READY;
    private static int align, widthFactor, heightFactor;
    private static boolean bold, underline;
    private static String qrData = "";

    private MemoryPrinter() {
    }

    /**
     * A blank printer: READY, no paper printed, nothing attached at a serial port.
     */
    public static synchronized void reset() {
        paper.clear();
        serialPorts.clear();
        line.reset();
        state = State.READY;
        initialize();
    }

    public static synchronized void setState(State newState) {
        state = newState;
    }

    public static synchronized State getState() {
        return state;
    }

    /**
     * An SDK's code for the current state, from its codes listed in State's order.
     */
    public static synchronized int code(int... byState) {
        return byState[state.ordinal()];
    }

    public static synchronized boolean canPrint() {
        return state == State.READY || state == State.FEW_PAPER || state == State.HEAD_HOT;
    }

    public static synchronized void attachSerial(String path) {
        serialPorts.add(path);
    }

    public static synchronized boolean isAttachedAt(String path) {
        return serialPorts.contains(path);
    }

    /**
     * The printed lines, text still in the line buffer left out.
     */
    public static synchronized List<String> getPaper() {
        return new ArrayList<>(paper);
    }

    /**
     * The answer to DLE EOT n (real-time status), one byte with bits 1 and 4 always set. n=1: 0x08
     * offline. n=2: 0x04 cover open, 0x20 stopped at paper end, 0x40 error. n=3: 0x08 cutter error,
     * 0x20 unrecoverable error (cover open counts as one: the head is open), 0x40 auto-recoverable
     * error (head too hot). n=4: 0x0C paper near end, 0x60 paper end.
     */
    public static synchronized int realTimeStatus(int n) {
        int b = 0x12;
        boolean offline = state == State.OFFLINE || state == State.NO_PAPER
                || state == State.COVER_OPEN || state == State.CUTTER_ERROR;
        if (n == 1 && offline) b |= 0x08;
        if (n == 2 && state == State.COVER_OPEN) b |= 0x04;
        if (n == 2 && state == State.NO_PAPER) b |= 0x20;
        if (n == 2 && state == State.CUTTER_ERROR) b |= 0x40;
        if (n == 3 && state == State.CUTTER_ERROR) b |= 0x08;
        if (n == 3 && state == State.COVER_OPEN) b |= 0x20;
        if (n == 3 && state == State.HEAD_HOT) b |= 0x40;
        if (n == 4 && state == State.FEW_PAPER) b |= 0x0C;
        if (n == 4 && state == State.NO_PAPER) b |= 0x60;
        return b;
    }

    /**
     * The four bytes of the automatic status back (GS a). 1: 0x14 (0x04 drawer pin, always high
     * here), 0x08 offline, 0x20 cover open. 2: 0x08 cutter error, 0x40 auto-recoverable error (head
     * too hot). 3: 0x03 paper near end, 0x0C paper end. 4: 0x00.
     */
    public static synchronized byte[] autoStatusBack() {
        int first = 0x14 | (realTimeStatus(1) & 0x08) | (state == State.COVER_OPEN ? 0x20 : 0);
        int second = realTimeStatus(3) & 0x48;
        int third = (state == State.FEW_PAPER ? 0x03 : 0) | (state == State.NO_PAPER ? 0x0C : 0);
        return new byte[]{(byte) first, (byte) second, (byte) third, 0};
    }

    public static synchronized void write(byte[] data) {
        if (!canPrint()) return;
        int i = 0;
        while (i < data.length) {
            int b = data[i] & 0xFF;
            if (b == 0x0A) {
                endLine();
                i++;
            } else if (b == 0x1B && i + 1 < data.length) {
                i = esc(data, i);
            } else if (b == 0x1D && i + 1 < data.length) {
                i = gs(data, i);
            } else if (b == 0x10) {
                i += 3; // DLE EOT n, DLE ENQ n: answered or acted on by the SDK, nothing to print
            } else {
                line.write(b);
                i++;
            }
        }
    }

    private static int esc(byte[] d, int i) {
        int n = i + 2 < d.length ? d[i + 2] & 0xFF : 0;
        switch (d[i + 1]) {
            case '@':
                initialize();
                return i + 2;
            case 'a':
                align = Math.min(2, n >= '0' ? n - '0' : n);
                return i + 3;
            case 'E':
                bold = (n & 1) == 1;
                return i + 3;
            case '-':
                underline = n % 48 > 0;
                return i + 3;
            case '!':
                widthFactor = (n & 0x20) != 0 ? 2 : 1;
                heightFactor = (n & 0x10) != 0 ? 2 : 1;
                return i + 3;
            case 'd':
                flush();
                for (int k = 0; k < n; k++) paper.add("[FEED]");
                return i + 3;
            case '2':
                return i + 2;
            default:
                return i + 3;
        }
    }

    private static int gs(byte[] d, int i) {
        switch (d[i + 1]) {
            case 'V':
                flush();
                paper.add("[CUT]");
                return i + ((d[i + 2] & 0xFF) >= 65 ? 4 : 3);
            case 'k':
                return barcode(d, i);
            case 'v':
                flush();
                int widthBytes = (d[i + 4] & 0xFF) + (d[i + 5] & 0xFF) * 256;
                int height = (d[i + 6] & 0xFF) + (d[i + 7] & 0xFF) * 256;
                paper.add("[" + ALIGNS[align] + " IMAGE " + widthBytes * 8 + "x" + height + "]");
                return i + 8 + widthBytes * height;
            case '(':
                int length = (d[i + 3] & 0xFF) + (d[i + 4] & 0xFF) * 256;
                int body = i + 5;
                if (d[i + 2] == 'E' && d[body] == 5 && d[body + 1] == 5) {
                    int value = (short) (((d[body + 2] & 0xFF) << 8) | (d[body + 3] & 0xFF));
                    paper.add("[DARKNESS " + (value > 0 ? "+" : "") + value + "]");
                } else if (d[i + 2] == 'k' && d[body] == 49 && d[body + 1] == 80) {
                    qrData = new String(d, body + 3, length - 3, Charset.forName("UTF-8"));
                } else if (d[i + 2] == 'k' && d[body] == 49 && d[body + 1] == 81) {
                    flush();
                    paper.add("[" + ALIGNS[align] + " QR " + qrData + "]");
                }
                return body + length;
            case '!':
                widthFactor = ((d[i + 2] >> 4) & 7) + 1;
                heightFactor = (d[i + 2] & 7) + 1;
                return i + 3;
            default:
                return i + 3; // GS H n, GS h n, GS w n, GS a n: barcode and status settings
        }
    }

    /**
     * GS k m n d1..dn for m 65..73; Code128 (73) data starts with a code set, "{A", "{B" or "{C"
     * (two digits a byte). Code128 data that starts otherwise is no barcode: the header is
     * dropped and the data is read as normal data.
     */
    private static int barcode(byte[] d, int i) {
        int type = d[i + 2] & 0xFF;
        int n = d[i + 3] & 0xFF;
        int start = i + 4;
        if (type == 73 && (n < 2 || d[start] != '{' || "ABC".indexOf(d[start + 1]) < 0)) return start;
        StringBuilder data = new StringBuilder();
        char codeSet = 'B';
        for (int k = start; k < start + n; k++) {
            if (type == 73 && d[k] == '{' && k + 1 < start + n && "ABC".indexOf(d[k + 1]) >= 0) {
                codeSet = (char) d[++k];
            } else if (codeSet == 'C') {
                data.append(String.format("%02d", d[k] & 0xFF));
            } else {
                data.append((char) d[k]);
            }
        }
        flush();
        String symbology = type == 73 ? "CODE128" : "TYPE" + type;
        paper.add("[" + ALIGNS[align] + " BARCODE " + symbology + " " + data + "]");
        return start + n;
    }

    private static void initialize() {
        align = 0;
        widthFactor = 1;
        heightFactor = 1;
        bold = false;
        underline = false;
    }

    private static void flush() {
        if (line.size() > 0) endLine();
    }

    private static void endLine() {
        if (line.size() == 0) {
            paper.add("[FEED]");
            return;
        }
        String size = widthFactor * heightFactor > 1 ? " " + widthFactor + "x" + heightFactor : "";
        String tag = ALIGNS[align] + size + (bold ? " BOLD" : "") + (underline ? " UNDERLINE" : "");
        paper.add("[" + tag + "] " + new String(line.toByteArray(), GBK));
        line.reset();
    }
}
