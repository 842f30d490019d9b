/*
 * Models one redeem record: a masked user name, an item name, a redeem number and a redeem time
 * held as a long. Gson fills it through the no-argument constructor. The three-argument
 * constructor and getTest build sample rows that never set a time, so redeemDate stays 0 in them.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RedeemHistory {

    @SerializedName("user_name")
    public String userName;

    @SerializedName("item_name")
    public String productName;

    @SerializedName("redeem_number")
    public String redeemCode;

    @SerializedName("redeem_time")
    public long redeemDate;

    public RedeemHistory() {
    }

    /**
     * 測試用
     *
     * @param userName
     * @param productName
     * @param redeemCode
     */
    public RedeemHistory(String userName, String productName, String redeemCode) {
        this.userName = userName;
        this.productName = productName;
        this.redeemCode = redeemCode;
    }

    /**
     * Builds a new list on every call, holding four identical sample records that all use the same
     * name, item and code.
     */
    public static ArrayList<RedeemHistory> getTest() {
        ArrayList<RedeemHistory> redeemHistories = new ArrayList<>();
        redeemHistories.add(new RedeemHistory("1111***111", " 好大的泡馍", "111111"));
        redeemHistories.add(new RedeemHistory("1111***111", " 好大的泡馍", "111111"));
        redeemHistories.add(new RedeemHistory("1111***111", " 好大的泡馍", "111111"));
        redeemHistories.add(new RedeemHistory("1111***111", " 好大的泡馍", "111111"));
        return redeemHistories;
    }
}
