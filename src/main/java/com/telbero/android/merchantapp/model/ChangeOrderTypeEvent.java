package com.telbero.android.merchantapp.model;

/**
 * Sticky event: the order type picked in the order list.
 */
public class ChangeOrderTypeEvent {
    private final String orderType;

    public ChangeOrderTypeEvent(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderType() {
        return orderType;
    }
}
