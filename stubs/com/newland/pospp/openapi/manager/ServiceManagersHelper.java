/*
 * Stand-in for the Newland open API's service helper: binds the capability service (package
 * com.newland.pospp, action SERVICE_ACTION) and hands on its printer manager, to a caller that
 * asks before the service has connected once it connects.
 */
package com.newland.pospp.openapi.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.newland.pospp.openapi.model.CapabilityProvider;
import com.newland.pospp.openapi.model.NewlandError;

import java.util.ArrayList;
import java.util.List;

public class ServiceManagersHelper {

    public static final String SERVICE_PACKAGE = "com.newland.pospp";
    public static final String SERVICE_ACTION = "com.newland.pospp.openapi.CapabilityManagerService";

    public interface CapabilityManagerConnectionCallback {

        void onConnected(ServiceManagersHelper helper);

        void onDisconnected(ServiceManagersHelper helper);
    }

    private final Context context;
    private final List<INewlandManagerCallback.INewlandPrinterCallback> waiting = new ArrayList<>();
    private CapabilityManagerConnectionCallback connectionCallback;
    private INewlandPrinterManager printerManager;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            printerManager = INewlandPrinterManager.Stub.asInterface(service);
            connectionCallback.onConnected(ServiceManagersHelper.this);
            List<INewlandManagerCallback.INewlandPrinterCallback> callbacks = new ArrayList<>(waiting);
            waiting.clear();
            for (INewlandManagerCallback.INewlandPrinterCallback callback : callbacks) {
                deliver(callback);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            printerManager = null;
            connectionCallback.onDisconnected(ServiceManagersHelper.this);
        }
    };

    public ServiceManagersHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    private boolean bindCapabilityManagerService(CapabilityManagerConnectionCallback callback) {
        connectionCallback = callback;
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        return bound;
    }

    public void getPrinterManager(INewlandManagerCallback.INewlandPrinterCallback callback) {
        if (bound && printerManager == null) {
            waiting.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(INewlandManagerCallback.INewlandPrinterCallback callback) {
        if (printerManager != null) {
            callback.onSuccess(printerManager, new CapabilityProvider());
        } else {
            callback.onError(new NewlandError(-1, "服务未连接", "no printer service"));
        }
    }

    public void disconnectServices() {
        if (bound) context.unbindService(connection);
        bound = false;
        printerManager = null;
        waiting.clear();
    }
}
