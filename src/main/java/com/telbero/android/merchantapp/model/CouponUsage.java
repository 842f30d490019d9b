package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * One use of a promo activity's coupon: who used it and when ("yyyy-MM-dd HH:mm").
 */
public class CouponUsage {
    @SerializedName("user_name")
    private String userName;
    @SerializedName("use_time")
    private String useTime;

    public String getUserName() {
        return userName;
    }

    public String getUseTime() {
        return useTime;
    }
}
