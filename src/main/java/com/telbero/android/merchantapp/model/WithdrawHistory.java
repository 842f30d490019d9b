/*
 * One row of withdrawal history as Gson reads it: id, creation time, amount, status label and the
 * card number, holder and bank names. Every field is private and has only a getter, so a record
 * does not change after parsing.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * One withdrawal record; amount is in yuan.
 */
public class WithdrawHistory {
    @SerializedName("id")
    private int id;
    /**
     * Kept as the server's text; no date parsing is done here.
     */
    @SerializedName("created_at")
    private String createdAt;
    /**
     * A double, so a reply of 12.5 reads as 12.5 and a missing key reads as 0.0.
     */
    @SerializedName("amount")
    private double amount;
    @SerializedName("status_name")
    private String statusName;
    @SerializedName("card_no")
    private String cardNo;
    @SerializedName("name")
    private String name;
    @SerializedName("bank_name")
    private String bankName;
    @SerializedName("sub_bank_name")
    private String subBankName;

    public int getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public double getAmount() {
        return amount;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getName() {
        return name;
    }

    public String getBankName() {
        return bankName;
    }

    public String getSubBankName() {
        return subBankName;
    }
}
