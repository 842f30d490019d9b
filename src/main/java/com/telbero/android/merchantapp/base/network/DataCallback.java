/*
 * Receives the outcome of one request: either a result, or an error code with its message.
 */
package com.telbero.android.merchantapp.base.network;

public interface DataCallback<T> {
    void onSuccess(T result);
    void onError(int errorCode, final String errorMessage);
}
