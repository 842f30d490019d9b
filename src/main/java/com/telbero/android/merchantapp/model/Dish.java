package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One dish of a menu section: its name and price.
 */
public class Dish implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private String price;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
