package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A read-only group of cells in the bank card preview.
 */
public class PreviewForm {
    @SerializedName("name")
    private String name;
    @SerializedName("cells")
    private List<Cell> cellList;

    public String getName() {
        return name;
    }

    public List<Cell> getCellList() {
        return cellList;
    }
}
