/*
 * Carries a point of interest's uid, name and address, mapped by Gson from keys of those names.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

public class POIData {
    @SerializedName("uid")
    public String uid;
    @SerializedName("name")
    public String name;
    @SerializedName("address")
    public String address;
}
