/*
 * Holds one editor form as Gson reads it from the name, help_title, help_url and sections keys,
 * and each section in turn holds its cells. Every getter returns the field as parsed, which is
 * null when its key was missing.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One form of the item editor: a title, an optional help link and its sections.
 */
public class AuctionProductForm implements Serializable {
    @SerializedName("name")
    private String mName;
    @SerializedName("help_title")
    private String mHelpTitle;
    @SerializedName("help_url")
    private String mHelpUrl;
    @SerializedName("sections")
    private ArrayList<AuctionProductSection> mSectionList;

    public String getName() {
        return mName;
    }

    public String getHelpTitle() {
        return mHelpTitle;
    }

    public String getHelpUrl() {
        return mHelpUrl;
    }

    /**
     * Returns the held list itself, so changes made through it change this form.
     */
    public ArrayList<AuctionProductSection> getSectionList() {
        return mSectionList;
    }
}
