package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The item editor's forms (vendor/item?action=edit), filled with the item's stored values.
 */
public class AuctionProduct implements Serializable {
    @SerializedName("form")
    private ArrayList<AuctionProductForm> mInfoList;

    public ArrayList<AuctionProductForm> getInfoList() {
        return mInfoList;
    }
}
