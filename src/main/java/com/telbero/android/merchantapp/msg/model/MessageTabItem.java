/*
 * A read-only tab: id, title and icon are set only by parsing, because the class declares no
 * setters and no constructor.
 */
package com.telbero.android.merchantapp.msg.model;

import java.io.Serializable;

/**
 * 消息分类; the id is the message type.
 */
public class MessageTabItem implements Serializable {

    private int id;
    private String title;
    private String icon;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
