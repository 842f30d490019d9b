/*
 * Address with longitude and latitude kept as strings, read from address, lng and lat.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

public class SettledCellValue {

    @SerializedName("address")
    public String address;
    @SerializedName("lng")
    public String lng;
    @SerializedName("lat")
    public String lat;
}
