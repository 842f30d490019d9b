/*
 * Gson-mapped detail of one withdrawal, pairing the record itself from the JSON key "withdraw"
 * with its status and progress from the key "status". The getters and setters only read and assign
 * those two fields.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

public class WithdrawDetail {


    @SerializedName("withdraw")
    private WithdrawHistory withdrawHistory;
    @SerializedName("status")
    private WithdrawStatus withdrawStatus;

    public WithdrawHistory getWithdrawHistory() {
        return withdrawHistory;
    }

    public void setWithdrawHistory(WithdrawHistory withdrawHistory) {
        this.withdrawHistory = withdrawHistory;
    }

    public WithdrawStatus getWithdrawStatus() {
        return withdrawStatus;
    }

    public void setWithdrawStatus(WithdrawStatus withdrawStatus) {
        this.withdrawStatus = withdrawStatus;
    }

}
