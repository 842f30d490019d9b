/*
 * Wraps the JSON key list into CouponState groups, which in turn hold Coupon records. getDataList
 * returns null when the key is absent.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CouponStateList {

    @SerializedName(value = "list")
    private ArrayList<CouponState> mDataList;

    public ArrayList<CouponState> getDataList() {
        return mDataList;
    }

    public void setDataList(ArrayList<CouponState> dataList) {
        mDataList = dataList;
    }

    @Override
    public String toString() {
        return "CouponStateList{" +
                "mDataList=" + mDataList +
                '}';
    }

}
