/*
 * One step of a withdrawal's review timeline: its title, and whether it is the current step, which
 * is false when on_progress is absent.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * One step of a withdrawal review progress.
 */
public class WithdrawProgress {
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
