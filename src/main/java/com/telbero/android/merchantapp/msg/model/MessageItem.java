/*
 * One message in the message list as Gson reads it. The read flag and the icon have the only
 * setters, so they are the only fields that can change after parsing.
 */
package com.telbero.android.merchantapp.msg.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 消息
 */
public class MessageItem implements Serializable {

    private int id;
    /**
     * Matches the id of a MessageTabItem, which names the message category.
     */
    private int type;
    private String title;
    private String content;
    private String icon;
    /**
     * 1 unread, 2 read.
     */
    private int read;
    @SerializedName("created_at")
    private String createdAt;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
