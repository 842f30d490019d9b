/*
 * Wraps the statistics reply: the "list" array becomes SpreadItem rows, and the getter returns
 * null if the key is absent.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The home page's recent statistics (stats/general).
 */
public class SpreadData {
    @SerializedName("list")
    private List<SpreadItem> spreadItems;

    public List<SpreadItem> getSpreadItems() {
        return spreadItems;
    }
}
