/*
 * Result of a redeem call: a status code, expiry and redeem times as longs, item and branch names,
 * and an order link. status maps by its field name.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

public class RedeemResult {
    public int status;
    @SerializedName("expire_time")
    public long expireTime;
    @SerializedName("item_name") //项目名称
    public String itemName;
    @SerializedName("branch_name") //团购门店
    public String branchName;
    @SerializedName("redeem_time") //消费时间
    public long redeemTime;
    @SerializedName("order_url") //订单跳转
    public String orderUrl;
}
