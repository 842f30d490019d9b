package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of batch_redeem: the codes that were redeemed and those that were not.
 */
public class RedeemResponse {
    @SerializedName("success")
    public ArrayList<String> success;
    @SerializedName("failed")
    public ArrayList<String> failed;
}
