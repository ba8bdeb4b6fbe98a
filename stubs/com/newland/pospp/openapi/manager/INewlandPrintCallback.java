/*
 * Stand-in for the Newland open API's print callback: told the outcome of one script.
 */
package com.newland.pospp.openapi.manager;

import com.newland.pospp.openapi.model.NewlandError;

public interface INewlandPrintCallback {

    void onSuccess();

    void onError(NewlandError error);
}
