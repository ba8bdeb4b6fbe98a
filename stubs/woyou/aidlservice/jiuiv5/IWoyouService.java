/*
 * Stand-in for the Sunmi T1/V2 printer service's interface (AIDL
 * woyou.aidlservice.jiuiv5.IWoyouService), with only the calls SunmiT1Printer makes. The service
 * itself is WoyouPrinterService; asInterface gives it back from its binder in this process.
 */
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWoyouService extends IInterface {

    void printerInit(ICallback callback) throws RemoteException;

    void printerSelfChecking(ICallback callback) throws RemoteException;

    String getPrinterSerialNo() throws RemoteException;

    String getPrinterVersion() throws RemoteException;

    String getPrinterModal() throws RemoteException;

    int getPrintedLength() throws RemoteException;

    int getPrinterMode() throws RemoteException;

    /**
     * 1 normal, 2 preparing, 3 communication error, 4 out of paper, 5 overheated, 6 cover open, 7
     * cutter error.
     */
    int updatePrinterState() throws RemoteException;

    void sendRAWData(byte[] data, ICallback callback) throws RemoteException;

    void setAlignment(int alignment, ICallback callback) throws RemoteException;

    void setFontSize(float fontSize, ICallback callback) throws RemoteException;

    void printText(String text, ICallback callback) throws RemoteException;

    void printTextWithFont(String text, String typeface, float fontSize, ICallback callback) throws RemoteException;

    void lineWrap(int n, ICallback callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException;

    /**
     * symbology 8 is Code128; height in dots, width the module width, textPosition the HRI.
     */
    void printBarCode(String data, int symbology, int height, int width, int textPosition, ICallback callback) throws RemoteException;

    void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback) throws RemoteException;

    void cutPaper(ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {
        static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWoyouService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWoyouService ? (IWoyouService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
