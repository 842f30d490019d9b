/*
 * Holds ready-made tip texts for an item (redeem period or its countdown form, take-out, booking
 * and refund) and carries them as a Parcelable inside Item. needSplitLine reports whether enough
 * of these texts are present together.
 */
package com.telbero.android.merchantapp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ItemTips implements Parcelable {
    @SerializedName(value = "redeem_period")
    private String redeemPeriod;
    @SerializedName(value = "allow_take_out")
    private String takeOut;
    @SerializedName(value = "need_book")
    private String needBook;
    @SerializedName(value = "refund_type")
    private String refundType;
    @SerializedName(value = "countdown_redeem_end_time")
    private String redeemPeriodCountDown;

    public ItemTips() {
    }

    public void setRedeemPeriod(String redeemPeriod) {
        this.redeemPeriod = redeemPeriod;
    }

    public void setTakeOut(String takeOut) {
        this.takeOut = takeOut;
    }

    public void setNeedBook(String needBook) {
        this.needBook = needBook;
    }

    public void setRefundType(String refundType) {
        this.refundType = refundType;
    }

    public String getRedeemPeriod() {
        return redeemPeriod;
    }

    public String getTakeOut() {
        return takeOut;
    }

    public String getNeedBook() {
        return needBook;
    }

    public String getRefundType() {
        return refundType;
    }

    public static final Creator<ItemTips> CREATOR = new Creator<ItemTips>() {
        @Override
        public ItemTips createFromParcel(Parcel in) {
            return new ItemTips(in);
        }

        @Override
        public ItemTips[] newArray(int size) {
            return new ItemTips[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // redeemPeriodCountDown is written first although it is declared last; the Parcel
        // constructor reads in this same order, so the two must change together.
        parcel.writeString(redeemPeriodCountDown);
        parcel.writeString(redeemPeriod);
        parcel.writeString(takeOut);
        parcel.writeString(needBook);
        parcel.writeString(refundType);

    }

    /**
     * Mirrors writeToParcel field for field; reading in any other order would put each string into
     * the wrong field.
     */
    protected ItemTips(Parcel in) {
        redeemPeriodCountDown = in.readString();
        redeemPeriod = in.readString();
        takeOut = in.readString();
        needBook = in.readString();
        refundType = in.readString();
    }

    public String getRedeemPeriodCountDown() {
        return redeemPeriodCountDown;
    }

    public void setRedeemPeriodCountDown(String redeemPeriodCountDown) {
        this.redeemPeriodCountDown = redeemPeriodCountDown;
    }

    public boolean needSplitLine() {
        // Because && binds tighter than ||, this is true when the take-out, booking and refund
        // texts are all non-empty and at least one of redeemPeriod or redeemPeriodCountDown is
        // non-empty. TextUtils.isEmpty counts both null and "" as empty. Example: countdown set,
        // redeemPeriod null and the other three set gives true.
        return !TextUtils.isEmpty(redeemPeriod)
                && !TextUtils.isEmpty(takeOut)
                && !TextUtils.isEmpty(needBook)
                && !TextUtils.isEmpty(refundType) ||
                !TextUtils.isEmpty(redeemPeriodCountDown)
                        && !TextUtils.isEmpty(takeOut)
                        && !TextUtils.isEmpty(needBook)
                        && !TextUtils.isEmpty(refundType);
    }
}
