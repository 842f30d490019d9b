package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply carrying only the id of a saved object (the brand bank card).
 */
public class ID {
    @SerializedName("id")
    public int id;
}
