/*
 * Top of the settle-in response: an integer status plus the list of SettledForm objects under
 * form.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SettledData {

    @SerializedName("status")
    public int status;
    @SerializedName("form")
    public ArrayList<SettledForm> formList;
}
