/*
 * Binds the terminal's Morefun device service and hands its DeviceServiceEngine to
 * YingtaiPhonePrinter. The engine arrives asynchronously in onServiceConnected.
 */
package com.vellara.print.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.morefun.yapi.engine.DeviceServiceEngine;

public class SDKManager {

    static final String TAG = SDKManager.class.getSimpleName();
    /**
     * The intent names this action, and setPackage makes it explicit for that one package, which
     * bindService needs to reach the service.
     */
    static final String SERVICE_PACKAGE = "com.morefun.yapi";
    static final String SERVICE_ACTION = "com.morefun.yapi.engine.DeviceServiceEngine";

    /**
     * This is volatile so that the double-checked locking in getInstance never hands another
     * thread a partly built instance.
     */
    private static volatile SDKManager instance;

    /**
     * It is written by the connection callbacks and cleared by unBindService. It is null until the
     * service connects and after the service drops, so callers of getDeviceServiceEngine must
     * expect null.
     */
    private DeviceServiceEngine deviceServiceEngine;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            deviceServiceEngine = DeviceServiceEngine.Stub.asInterface(service);
            PrintLogger.i(TAG, "设备服务连接成功");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            deviceServiceEngine = null;
        }
    };

    private SDKManager() {
    }

    public static SDKManager getInstance() {
        if (instance == null) {
            synchronized (SDKManager.class) {
                if (instance == null) {
                    instance = new SDKManager();
                }
            }
        }
        return instance;
    }

    /**
     * @return whether the bind was accepted; the engine is there once the service connects
     */
    public boolean bindService(Context context) {
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        // Binding through the application context keeps the connection apart from the calling
        // activity's lifetime; unBindService must use the same context.
        return context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public DeviceServiceEngine getDeviceServiceEngine() {
        return deviceServiceEngine;
    }

    public void unBindService(Context context) {
        context.getApplicationContext().unbindService(connection);
        // Android does not call onServiceDisconnected after an explicit unbind, so the engine is
        // cleared here by hand. Unbinding when nothing is bound makes unbindService throw
        // IllegalArgumentException.
        deviceServiceEngine = null;
    }
}
