/*
 * A named form whose sections come from the key sections as SettledSections objects.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SettledForm {

    @SerializedName("name")
    public String name;
    @SerializedName("sections")
    public ArrayList<SettledSections> sectionsList;
}
