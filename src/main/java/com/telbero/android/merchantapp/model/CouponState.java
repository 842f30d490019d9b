/*
 * A named group of Coupon records, with a type string read from JSON. Here type is a String,
 * unlike Coupon's int type.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CouponState {
    @SerializedName(value = "name")
    private String mName;
    @SerializedName(value = "type")
    private String mType;
    /**
     * Coupons from the JSON key list, each parsed into a Coupon.
     */
    @SerializedName(value = "list")
    private ArrayList<Coupon> mCouponList;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public ArrayList<Coupon> getCouponList() {
        return mCouponList;
    }

    public void setCouponList(ArrayList<Coupon> couponList) {
        mCouponList = couponList;
    }

    @Override
    public String toString() {
        // Prints the name and the nested coupon list; mType is left out.
        return "CouponState{" +
                "mName='" + mName + '\'' +
                ", mCouponList=" + mCouponList +
                '}';
    }

}
