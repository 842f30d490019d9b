/*
 * JSON model of the user profile, read through Gson's SerializedName mapping. Fields without an
 * annotation map to a key of the same name. The nested Wallet type holds one balance entry per
 * element of the "wallet" array. Some fields are private and exposed only through getters, so
 * callers cannot reassign them.
 */
package com.telbero.android.merchantapp.user.model;

import com.google.gson.annotations.SerializedName;
import com.telbero.android.merchantapp.model.Contact;
import com.telbero.android.merchantapp.model.Merchant;

import java.util.ArrayList;

/**
 * The profile of the logged-in user (myprofile); the JSON names are those of model.User, plus the
 * wallets.
 */
public class UserInfo {
    /**
     * No annotation, so Gson reads the "id" key. A missing key leaves 0, and missing booleans or
     * objects stay false or null.
     */
    public int id;
    @SerializedName("user_id")
    public int userId;
    @SerializedName("brand_id")
    public int brandId;
    public String name;
    @SerializedName("brand_name")
    public String brandName;
    public String logo;
    @SerializedName("username")
    public String userName;
    @SerializedName("bind_mobile")
    public String bindMobile;
    @SerializedName("is_brand")
    public boolean isBrand;
    @SerializedName("share_code")
    public String shareCode;
    @SerializedName("openim_account")
    public String openImAccount;
    @SerializedName("token_available")
    public boolean tokenAvailable;
    @SerializedName("vendor")
    public boolean vendor;
    @SerializedName("vendor_verified")
    public boolean vendorVerified;
    @SerializedName("branch_verified")
    public boolean branchVerified;
    @SerializedName("qrimg")
    public String qrimg;
    @SerializedName("pin")
    public String pin;
    @SerializedName("contact")
    public Contact contact;
    /**
     * Null when the response has no "wallet" key. An empty array gives an empty list.
     */
    @SerializedName("wallet")
    public ArrayList<Wallet> wallet;
    /**
     * Gson fills private fields by reflection, so the read-only getters below still receive the
     * parsed values.
     */
    @SerializedName("brand_settle_type")
    private int brandSettleType;
    @SerializedName("verify_mobile")
    private String verifyMobile;
    @SerializedName("branch_info")
    private Merchant branchInfo;

    public int getBrandSettleType() {
        return brandSettleType;
    }

    public String getVerifyMobile() {
        return verifyMobile;
    }

    public Merchant getBranchInfo() {
        return branchInfo;
    }

    /**
     * One wallet balance on the profile page; amount is in cents.
     */
    public static class Wallet {
        @SerializedName("title")
        private String title;
        @SerializedName("tips")
        private String tips;
        /**
         * Parsed as a long, so large values do not overflow as an int would. A missing key gives
         * 0.
         */
        @SerializedName("amount")
        private long amount;

        public String getTitle() {
            return title;
        }

        public String getTips() {
            return tips;
        }

        public long getAmount() {
            return amount;
        }
    }
}
