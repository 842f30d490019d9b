/*
 * Receives a payment's outcome; null means no result was obtained.
 */
package com.welnelin.android.vendor.payment;

import androidx.annotation.Nullable;

public interface PaymentResultListener {
    void onPayResult(@Nullable PayResult payResult);
}
