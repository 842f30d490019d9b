/*
 * Gson-mapped progress step holding a title and the on_progress flag.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

public class VerifyPreviewProgress {

    @SerializedName("title")
    public String title;
    @SerializedName("on_progress")
    public boolean onProgress;
}
