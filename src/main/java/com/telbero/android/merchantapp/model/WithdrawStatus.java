/*
 * Gson-mapped status of a withdrawal: an integer status code, a rejection reason and the list of
 * progress steps, each exposed through a plain getter and setter.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WithdrawStatus {

    /**
     * Stays 0 when the JSON has no "status" key, since an int field cannot be null.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("reject_reason")
    private String reason;
    @SerializedName("progress")
    private ArrayList<WithdrawProgress> withdrawProgresses;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<WithdrawProgress> getWithdrawProgresses() {
        return withdrawProgresses;
    }

    public void setWithdrawProgresses(ArrayList<WithdrawProgress> withdrawProgresses) {
        this.withdrawProgresses = withdrawProgresses;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

}
