/*
 * Gson-mapped list of withdrawal records taken from the JSON "list" array; the getter hands back
 * the stored list itself, which stays null when the key is absent.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WithdrawHistoryList {

    @SerializedName("list")
    private ArrayList<WithdrawHistory> withdrawHistories;

    public ArrayList<WithdrawHistory> getWithdrawHistories() {
        return withdrawHistories;
    }

    public void setWithdrawHistories(ArrayList<WithdrawHistory> withdrawHistories) {
        this.withdrawHistories = withdrawHistories;
    }

}
