/*
 * Receives a load's outcome: success, a coded error, or an empty response.
 */
package com.telbero.android.merchantapp.base.ui.controller;

public interface IHttpCallback {
    void onSuccess(Object data);
    void onError(int errorCode, String errorMessage);
    void onEmptyError();
}
