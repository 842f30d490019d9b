package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of a promo activity: title, name/value rows and whether it is on sale (1).
 */
public class CouponKeyList {
    @SerializedName("title")
    private String title;
    /**
     * Starts empty, so a reply without "keys" (or the empty fallback object) gives no rows.
     */
    @SerializedName("keys")
    private List<CouponKey> keyList = new ArrayList<>();
    @SerializedName("is_online")
    private int isOnline;

    public String getTitle() {
        return title;
    }

    public List<CouponKey> getKeyList() {
        return keyList;
    }

    public int getIsOnline() {
        return isOnline;
    }
}
