package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One server-driven form (bank card form): a title, an optional help link and its sections.
 */
public class Form implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("help_title")
    private String helpTitle;
    @SerializedName("help_url")
    private String helpUrl;
    @SerializedName("sections")
    private List<Section> sectionList;

    public String getName() {
        return name;
    }

    public String getHelpTitle() {
        return helpTitle;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public List<Section> getSectionList() {
        return sectionList;
    }
}
