/*
 * Gson-mapped reply to saving an auction: it holds the server's preview of the saved item from
 * "preview_item" and its numeric id from "item_id", with plain accessors and a debug string.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

public class AuctionSaveResponse {
    @SerializedName(value = "preview_item")
    private Item mItem;
    /**
     * Stays 0 when the reply has no "item_id", because Gson leaves an absent int field at its
     * default.
     */
    @SerializedName(value = "item_id")
    private int mItemId;

    public Item getItem() {
        return mItem;
    }

    public void setItem(Item item) {
        mItem = item;
    }

    public int getItemId() {
        return mItemId;
    }

    public void setItemId(int itemId) {
        mItemId = itemId;
    }

    @Override
    public String toString() {
        return "AuctionSaveResponse{" +
                "mItem=" + mItem +
                ", mItemId='" + mItemId + '\'' +
                '}';
    }
}
