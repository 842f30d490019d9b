/*
 * Pairs a title with a list of Items, read from the JSON keys "title" and "list"; getItemList
 * returns the stored list itself, which is null when the key is absent.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemTitled {

    @SerializedName(value = "list")
    private List<Item> mItemList;
    @SerializedName(value = "title")
    private String mTitle;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public List<Item> getItemList() {
        return mItemList;
    }

    public void setItemList(List<Item> itemList) {
        this.mItemList = itemList;
    }

    @Override
    public String toString() {
        return "ItemTitled{" +
                "mTitle='" + mTitle + '\'' +
                ", mItemList=" + mItemList +
                '}';
    }
}
