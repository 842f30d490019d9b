/*
 * Gson-mapped verification status: a numeric status code, the rejection reason, and the ordered
 * list of progress steps.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VerifyPreviewStatus {
    @SerializedName("status")
    public int status;
    @SerializedName("reject_reason")
    public String reason;
    @SerializedName("progress")
    public ArrayList<VerifyPreviewProgress> progressList;
}
