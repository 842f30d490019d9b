/*
 * One named section of a coupon form as Gson maps it: the CouponCell entries it contains, whether
 * the section is required, and a help title with its URL. The class only stores these values;
 * nothing here reads mRequired or walks the cells.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CouponForm {

    @SerializedName(value = "name")
    private String mName;
    /**
     * Cells keep the order of the JSON array. The list is null, not empty, when the cells key is
     * missing.
     */
    @SerializedName(value = "cells")
    private ArrayList<CouponCell> mCellList;
    @SerializedName(value = "required")
    private boolean mRequired;
    @SerializedName(value = "help_title")
    private String mHelpTitle;
    @SerializedName(value = "help_url")
    private String mHelpUrl;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public ArrayList<CouponCell> getCellList() {
        return mCellList;
    }

    public void setCellList(ArrayList<CouponCell> cellList) {
        mCellList = cellList;
    }

    public boolean isRequired() {
        return mRequired;
    }

    public void setRequired(boolean required) {
        mRequired = required;
    }

    public String getHelpTitle() {
        return mHelpTitle;
    }

    public void setHelpTitle(String helpTitle) {
        mHelpTitle = helpTitle;
    }

    public String getHelpUrl() {
        return mHelpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        mHelpUrl = helpUrl;
    }

    @Override
    public String toString() {
        // Nests each cell's toString through ArrayList, so one call prints the whole section.
        return "CouponForm{" +
                "mName='" + mName + '\'' +
                ", mCellList=" + mCellList +
                ", mRequired=" + mRequired +
                ", mHelpTitle='" + mHelpTitle + '\'' +
                ", mHelpUrl='" + mHelpUrl + '\'' +
                '}';
    }

}
