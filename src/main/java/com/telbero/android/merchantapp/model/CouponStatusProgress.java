/*
 * One step in a coupon's progress list: a title and a flag, read from "on_progress", telling
 * whether that step is marked as in progress.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

public class CouponStatusProgress {
    @SerializedName(value = "title")
    private String mTitle;
    @SerializedName(value = "on_progress")
    private boolean mProgress;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public boolean isProgress() {
        return mProgress;
    }

    public void setProgress(boolean progress) {
        this.mProgress = progress;
    }

    @Override
    public String toString() {
        return "CouponStatusProgress{" +
                "mTitle='" + mTitle + '\'' +
                ", mProgress=" + mProgress +
                '}';
    }
}
