/*
 * Holds finance figures read by Gson: a vendor balance, an income balance, a list of withdrawal
 * records and a Withdraw object, with plain getters and setters and no logic of its own.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FinanceInfo {

    @SerializedName(value = "vendor_balance")
    private double vendorBalance;
    @SerializedName(value = "income_balance")
    private double incomeBalance;
    @SerializedName(value = "withdraw_records")
    private ArrayList<WithdrawHistory> withdrawHistories;
    @SerializedName(value = "withdraw")
    private Withdraw withdraw;


    public double getVendorBalance() {
        return vendorBalance;
    }

    public void setVendorBalance(double vendorBalance) {
        this.vendorBalance = vendorBalance;
    }

    public double getIncomeBalance() {
        return incomeBalance;
    }

    public void setIncomeBalance(double incomeBalance) {
        this.incomeBalance = incomeBalance;
    }

    public ArrayList<WithdrawHistory> getWithdrawHistories() {
        return withdrawHistories;
    }

    public void setWithdrawHistories(ArrayList<WithdrawHistory> withdrawHistories) {
        this.withdrawHistories = withdrawHistories;
    }

    public Withdraw getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(Withdraw withdraw) {
        this.withdraw = withdraw;
    }
}
