/*
 * Gson-mapped preview form: a name plus the cells read from the JSON "cells" array.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VerifyPreviewForm {

    @SerializedName("name")
    public String name;

    @SerializedName("cells")
    public ArrayList<VerifyPreviewCells> cellsList;

}
