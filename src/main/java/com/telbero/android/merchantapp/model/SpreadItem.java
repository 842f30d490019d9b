package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * One statistic: its label, its value and the page with its details.
 */
public class SpreadItem {
    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private String value;
    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }
}
