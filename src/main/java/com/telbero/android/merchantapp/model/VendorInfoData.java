/*
 * Vendor name and integer status, mapped from the keys name and status.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

public class VendorInfoData {

    @SerializedName("name")
    public String name;
    @SerializedName("status")
    public int status;
}
