/*
 * One Gson-mapped step of an auction's progress: a display title and a flag from "on_progress"
 * that marks the step as current. It is Serializable so it can travel inside AuctionStatus.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuctionStatusProgress implements Serializable {

    @SerializedName(value = "title")
    private String mTitle;
    /**
     * False when the key is absent, so a step the server leaves unflagged reads as not in
     * progress.
     */
    @SerializedName(value = "on_progress")
    private boolean mOnProgress;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public boolean isOnProgress() {
        return mOnProgress;
    }

    public void setOnProgress(boolean onProgress) {
        mOnProgress = onProgress;
    }

    @Override
    public String toString() {
        return "AuctionStatusProgress{" +
                "mTitle='" + mTitle + '\'' +
                ", mOnProgress=" + mOnProgress +
                '}';
    }
}
