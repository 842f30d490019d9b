/*
 * Holds whether a PIN is enabled and the PIN string, from pin_enabled and pin.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

public class Pin {
    @SerializedName("pin_enabled")
    public boolean pinEnable;
    @SerializedName("pin")
    public String pinCode;
}
