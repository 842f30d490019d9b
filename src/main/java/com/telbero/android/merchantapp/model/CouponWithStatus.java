/*
 * Groups a coupon's status, its "promo_activity" key list, its branch and a warning, as read by
 * Gson. Each getter replaces a missing part with a fresh empty object, logs that through
 * LogUtils.logNullGetter and stores it. Callers therefore get a non-null value, and later calls
 * return that same object.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;
import com.telbero.android.merchantapp.base.tools.LogUtils;

public class CouponWithStatus {

    @SerializedName(value = "status")
    private CouponStatus mCouponStatus;
    @SerializedName(value = "promo_activity")
    private CouponKeyList mCouponKeyList;
    @SerializedName(value = "branch")
    private Branch mBranch;
    @SerializedName(value = "warning")
    private CouponWarning mWarning;

    public CouponStatus getCouponStatus() {
        // Runs when Gson found no "status" object or setCouponStatus(null) was called; the new
        // CouponStatus then has status 0 and null list and reason.
        if (mCouponStatus == null) {
            mCouponStatus = new CouponStatus();
            LogUtils.logNullGetter();
        }
        return mCouponStatus;
    }

    public void setCouponStatus(CouponStatus couponStatus) {
        this.mCouponStatus = couponStatus;
    }

    public CouponKeyList getCouponKeyList() {
        if (mCouponKeyList == null) {
            mCouponKeyList = new CouponKeyList();
            LogUtils.logNullGetter();
        }
        return mCouponKeyList;
    }

    public void setCouponKeyList(CouponKeyList couponKeyList) {
        this.mCouponKeyList = couponKeyList;
    }

    public Branch getBranch() {
        if (mBranch == null) {
            mBranch = new Branch();
            LogUtils.logNullGetter();
        }
        return mBranch;
    }

    public void setBranch(Branch branch) {
        this.mBranch = branch;
    }

    public CouponWarning getWarning() {
        if (mWarning == null) {
            mWarning = new CouponWarning();
            LogUtils.logNullGetter();
        }
        return mWarning;
    }

    public void setWarning(CouponWarning warning) {
        this.mWarning = warning;
    }

    @Override
    public String toString() {
        return "CouponWithStatus{" +
                "mCouponStatus=" + mCouponStatus +
                ", mCouponKeyList=" + mCouponKeyList +
                ", mBranch=" + mBranch +
                ", mWarning=" + mWarning +
                '}';
    }
}
