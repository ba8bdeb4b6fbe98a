/*
 * Stand-in for the Sunmi printer service's callback (AIDL woyou.aidlservice.jiuiv5.ICallback):
 * told whether a call was carried out.
 */
package woyou.aidlservice.jiuiv5;

import android.os.RemoteException;

public interface ICallback {

    void onRunResult(boolean isSuccess) throws RemoteException;
}
