/*
 * Groups Comment entries under a title string, with the entries read from the key list.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 消费评价標題
 */
public class TitleComment {
    public String title;
    @SerializedName("list")
    public ArrayList<Comment> comments;

}
