package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Whether a promo activity may be submitted, and the message to show about it.
 */
public class CouponWarning {
    @SerializedName("result")
    private boolean result;
    @SerializedName("message")
    private String message;

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "CouponWarning{result=" + result + ", message='" + message + "'}";
    }
}
