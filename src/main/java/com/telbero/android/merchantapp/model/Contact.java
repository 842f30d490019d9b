/*
 * Holds a contact's name and mobile number as Gson maps them from JSON.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

public class Contact {
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "mobile")
    public String mobile;
}
