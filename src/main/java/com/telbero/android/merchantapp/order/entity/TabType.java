package com.telbero.android.merchantapp.order.entity;

/**
 * A settle-status tab of the order list.
 */
public class TabType {
    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
