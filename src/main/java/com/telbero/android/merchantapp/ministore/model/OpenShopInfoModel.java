package com.telbero.android.merchantapp.ministore.model;

import com.google.gson.annotations.SerializedName;

/**
 * The merchant's smart-store (mini store) state from ministore/shopinfo: whether the entry shows
 * (mini_store_status 1), the application and its audit (1 reviewing, 2 passed, 3 opened) and the
 * store's opening state.
 */
public class OpenShopInfoModel {
    @SerializedName("mini_store_status")
    private int miniStoreStatus;
    @SerializedName("is_chain_brand")
    private boolean chainBrand;
    @SerializedName("is_applied")
    private boolean applied;
    @SerializedName("audit_status")
    private int auditStatus;
    @SerializedName("open_state")
    private int openState;
    @SerializedName("is_store_created")
    private boolean storeCreated;
    @SerializedName("auth_url")
    private String authUrl;

    public int getMiniStoreStatus() {
        return miniStoreStatus;
    }

    public boolean isChainBrand() {
        return chainBrand;
    }

    public boolean isApplied() {
        return applied;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public int getOpenState() {
        return openState;
    }

    public boolean isStoreCreated() {
        return storeCreated;
    }

    public String getAuthUrl() {
        return authUrl;
    }
}
