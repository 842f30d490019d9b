package com.telbero.android.merchantapp.order.entity;

import com.google.gson.annotations.SerializedName;
import com.welnelin.telbero.common.Page;

import java.util.List;

/**
 * Settlement orders: with showHead=1 the order types and tabs, otherwise one page of orders.
 */
public class OrderModel extends Page<OrderEntity.Order> {

    @SerializedName("order_type")
    private List<OrderType> orderType;
    private List<TabType> tab;

    public List<OrderType> getOrderType() {
        return orderType;
    }

    public List<TabType> getTab() {
        return tab;
    }
}
