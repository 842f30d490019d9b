package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;
import com.telbero.android.merchantapp.base.gson.GsonClient;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One section of an item's menu and its dishes. toString gives the JSON the menu editor page reads.
 */
public class SubMenu implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("items")
    private ArrayList<Dish> items;

    public String getName() {
        return name;
    }

    public ArrayList<Dish> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return GsonClient.getGson().toJson(this);
    }
}
