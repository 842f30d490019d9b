/*
 * Top-level coupon form payload from JSON: an ordered list of CouponForm sections, a notice text
 * and a CouponWarning, each null when its key is absent.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CouponData {

    @SerializedName(value = "form")
    private ArrayList<CouponForm> mFormList;
    @SerializedName(value = "notice")
    private String mNotice;
    @SerializedName(value = "warning")
    private CouponWarning mWarning;

    public ArrayList<CouponForm> getFormList() {
        return mFormList;
    }

    public void setFormList(ArrayList<CouponForm> formList) {
        mFormList = formList;
    }

    public String getNotice() {
        return mNotice;
    }

    public void setNotice(String notice) {
        mNotice = notice;
    }

    public CouponWarning getWarning() {
        return mWarning;
    }

    public void setWarning(CouponWarning warning) {
        mWarning = warning;
    }

    @Override
    public String toString() {
        // Prints the forms through the toString of ArrayList and CouponForm. The warning is placed
        // in single quotes and uses CouponWarning's own toString.
        return "CouponData{" +
                "mFormList=" + mFormList +
                ", mNotice='" + mNotice + '\'' +
                ", mWarning='" + mWarning + '\'' +
                '}';
    }

}
