/*
 * A named section with a required flag and its SettledCell list. It sits between SettledForm and
 * SettledCell in the settle-in data.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SettledSections {

    @SerializedName("name")
    public String name;
    @SerializedName("required")
    public boolean required;
    @SerializedName("cells")
    public ArrayList<SettledCell> cellList;
}
