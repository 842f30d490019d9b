package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The item preview (vendor/item?action=preview): review status, the read-only forms, the
 * agreement link and whether the item is online.
 */
public class AuctionProductWithStatus {
    @SerializedName("status")
    private AuctionStatus mStatus;
    @SerializedName("form")
    private ArrayList<AuctionFormWithStatus> mFormList;
    @SerializedName("agreement_url")
    private String mAgreement;
    @SerializedName("vendor_item_online")
    private boolean mVendorItemOnline;

    /**
     * Never null: a reply without status reads as status 0 with no progress.
     */
    public AuctionStatus getStatus() {
        if (mStatus == null) {
            mStatus = new AuctionStatus();
        }
        return mStatus;
    }

    public ArrayList<AuctionFormWithStatus> getFormList() {
        return mFormList;
    }

    public String getAgreement() {
        return mAgreement;
    }

    public boolean isVendorItemOnline() {
        return mVendorItemOnline;
    }
}
