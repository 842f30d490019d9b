/*
 * Carries one section of the item editor form as Gson reads it. Its cells are AuctionProductCell
 * objects whose type chooses their layout. Each getter hands back the field as parsed.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One section of the item form: its cells, a required flag and an optional help link.
 */
public class AuctionProductSection implements Serializable {
    @SerializedName("name")
    private String mName;
    /**
     * A primitive boolean, so a reply without "required" reads as false.
     */
    @SerializedName("required")
    private boolean mRequired;
    @SerializedName("help_title")
    private String mHelpTitle;
    @SerializedName("help_url")
    private String mHelpUrl;
    @SerializedName("cells")
    private ArrayList<AuctionProductCell> mCellList;

    public String getName() {
        return mName;
    }

    public boolean isRequired() {
        return mRequired;
    }

    public String getHelpTitle() {
        return mHelpTitle;
    }

    public String getHelpUrl() {
        return mHelpUrl;
    }

    /**
     * Null when the reply has no "cells" key; an empty JSON array gives an empty list.
     */
    public ArrayList<AuctionProductCell> getCellList() {
        return mCellList;
    }
}
