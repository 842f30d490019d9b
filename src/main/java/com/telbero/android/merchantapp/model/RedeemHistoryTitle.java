/*
 * Groups redeem records under a heading. title maps from the key title by its field name, and the
 * records come from list.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 消费记录标题
 */
public class RedeemHistoryTitle {
    public String title;
    @SerializedName("list")
    public ArrayList<RedeemHistory> redeemHistories;
}
