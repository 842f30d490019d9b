/*
 * Groups the settlement order row as a static nested class, and OrderModel pages through it as its
 * item type. The outer class has no members of its own.
 */
package com.telbero.android.merchantapp.order.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderEntity {

    /**
     * One settlement order row; money in cents.
     */
    public static class Order {
        @SerializedName("order_id")
        private String orderId;
        @SerializedName("item_name")
        private String itemName;
        private String icon;
        @SerializedName("settle_status_text")
        private String settleStatusText;
        /**
         * A list rather than one string, so a row can carry several time lines; it is null when
         * the key is absent.
         */
        @SerializedName("time_text")
        private List<String> timeText;
        @SerializedName("branch_name")
        private String branchName;
        /**
         * A long count of cents, so 1999 stands for 19.99 in the main currency unit, and a missing
         * key reads as 0.
         */
        @SerializedName("settlement_money")
        private long settlementMoney;
        @SerializedName("order_url")
        private String orderUrl;

        public String getOrderId() {
            return orderId;
        }

        public String getItemName() {
            return itemName;
        }

        public String getIcon() {
            return icon;
        }

        public String getSettleStatusText() {
            return settleStatusText;
        }

        public List<String> getTimeText() {
            return timeText;
        }

        public String getBranchName() {
            return branchName;
        }

        public long getSettlementMoney() {
            return settlementMoney;
        }

        public String getOrderUrl() {
            return orderUrl;
        }
    }
}
