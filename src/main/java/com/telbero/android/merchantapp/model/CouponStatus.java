/*
 * Holds a coupon's review state as Gson fills it from JSON: an integer status, an ordered list of
 * progress steps and a rejection reason, with plain accessors and a toString for logging.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CouponStatus {
    @SerializedName(value = "status")
    private int mStatus;
    @SerializedName(value = "progress")
    private ArrayList<CouponStatusProgress> mProgressList;
    @SerializedName(value = "reject_reason")
    private String mRejectReason;

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public ArrayList<CouponStatusProgress> getProgressList() {
        return mProgressList;
    }

    public void setProgressList(ArrayList<CouponStatusProgress> progressList) {
        this.mProgressList = progressList;
    }

    public String getRejectReason() {
        return mRejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.mRejectReason = rejectReason;
    }

    @Override
    public String toString() {
        return "CouponStatus{" +
                "mStatus=" + mStatus +
                ", mRejectReason='" + mRejectReason + '\'' +
                ", mProgressList=" + mProgressList +
                '}';
    }
}
