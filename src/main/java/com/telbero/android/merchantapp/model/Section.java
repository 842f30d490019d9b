/*
 * Models one form section: a name, whether it must be filled, its Cell list, and an optional help
 * title and link. name has no SerializedName, so it maps from the key name. The class is
 * Serializable, so every Cell in cellList must also be Serializable, or Java serialization of a
 * section that holds cells fails.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Section implements Serializable {
    private String name;
    /**
     * From the key required. It is false when the key is absent, which is Java's default for the
     * field.
     */
    @SerializedName("required")
    private boolean required;
    @SerializedName("cells")
    private List<Cell> cellList;
    @SerializedName("help_title")
    private String helpTitle; //帮助标题
    @SerializedName("help_url")
    private String helpUrl; //点击跳转页面

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Cell> getCellList() {
        return cellList;
    }

    public void setCellList(List<Cell> cellList) {
        this.cellList = cellList;
    }


    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getHelpTitle() {
        return helpTitle;
    }

    public void setHelpTitle(String helpTitle) {
        this.helpTitle = helpTitle;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }
}
