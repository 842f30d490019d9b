/*
 * Review state of a submitted form: an integer status, a list of progress steps and a reject
 * reason, read from status, progress and reject_reason. getProgressList hands back the stored list
 * itself, so a caller that changes it changes this object's list too. setProgressList keeps the
 * caller's list rather than copying it.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseStatus {

    @SerializedName("status")
    private int status;
    @SerializedName("progress")
    private ArrayList<ResponseProgress> progressList; //进度条
    @SerializedName("reject_reason")
    private String reason;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<ResponseProgress> getProgressList() {
        return progressList;
    }

    public void setProgressList(ArrayList<ResponseProgress> progressList) {
        this.progressList = progressList;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
