package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * The brand's approved bank card, as shown on the withdraw screen.
 */
public class BrandBank {
    @SerializedName("id")
    private int id;
    @SerializedName("display_name")
    private String displayName;

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
