/*
 * Gson-mapped auction review state: a numeric status and type, an optional reject reason, and an
 * ordered list of progress steps. It is Serializable, and so are its AuctionStatusProgress
 * entries, so the whole object can go through Java serialization.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AuctionStatus implements Serializable {
    @SerializedName(value = "status")
    private int mStatus;
    /**
     * Starts as an empty list, so a reply without a "progress" key gives an empty list rather than
     * null. An explicit JSON null or setProgressList(null) still leaves it null.
     */
    @SerializedName(value = "progress")
    private ArrayList<AuctionStatusProgress> mProgressList = new ArrayList<>();
    @SerializedName(value = "reject_reason")
    private String mReason;
    @SerializedName(value = "type")
    private int mType;

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds or removes entries changes this
     * object.
     */
    public ArrayList<AuctionStatusProgress> getProgressList() {
        return mProgressList;
    }

    public void setProgressList(ArrayList<AuctionStatusProgress> progressList) {
        mProgressList = progressList;
    }

    public String getReason() {
        return mReason;
    }

    public void setReason(String reason) {
        mReason = reason;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public String toString() {
        return "AuctionStatus{" +
                "mStatus=" + mStatus +
                ", mProgressList=" + mProgressList +
                ", mReason='" + mReason + '\'' +
                ", mType=" + mType +
                '}';
    }
}
