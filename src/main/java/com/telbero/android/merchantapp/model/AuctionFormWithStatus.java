/*
 * Gson fills the name and the cell list from the "name" and "cells" keys, and nothing here writes
 * them, so each stays null when its key is absent.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One read-only group of cells in the item preview.
 */
public class AuctionFormWithStatus {
    @SerializedName("name")
    private String mName;
    @SerializedName("cells")
    private ArrayList<AuctionProductCell> mCellList;

    public String getName() {
        return mName;
    }

    public ArrayList<AuctionProductCell> getCellList() {
        return mCellList;
    }
}
