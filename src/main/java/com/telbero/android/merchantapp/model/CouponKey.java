package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * One name/value row of a promo activity's details.
 */
public class CouponKey {
    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
