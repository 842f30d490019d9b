package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * One step of the bank card review progress.
 */
public class ResponseProgress {
    @SerializedName("title")
    private String title;
    @SerializedName("on_progress")
    private boolean onProgress;

    public String getTitle() {
        return title;
    }

    public boolean isOnProgress() {
        return onProgress;
    }
}
