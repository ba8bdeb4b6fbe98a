/*
 * Stand-in for the Newland open API's manager callbacks, with only the printer manager's.
 */
package com.newland.pospp.openapi.manager;

import com.newland.pospp.openapi.model.CapabilityProvider;
import com.newland.pospp.openapi.model.NewlandError;

public interface INewlandManagerCallback {

    interface INewlandPrinterCallback {

        void onSuccess(INewlandPrinterManager manager, CapabilityProvider provider);

        void onError(NewlandError error);
    }
}
