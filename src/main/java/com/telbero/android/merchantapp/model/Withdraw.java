/*
 * Gson-mapped withdrawal settings: the brand's bank, a URL for the withdrawal rules and a hint
 * about those rules, read from brand_bank, withdraw_rule_url and withdraw_rule_hint. Each getter
 * returns its field and each setter assigns it directly, with no checks.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

public class Withdraw {


    @SerializedName("brand_bank")
    private BrandBank brandBank;
    @SerializedName("withdraw_rule_url")
    private String withdrawRuleUrl;
    @SerializedName("withdraw_rule_hint")
    private String withdrawRuleHint;

    public BrandBank getBrandBank() {
        return brandBank;
    }

    public void setBrandBank(BrandBank brandBank) {
        this.brandBank = brandBank;
    }

    public String getWithdrawRuleUrl() {
        return withdrawRuleUrl;
    }

    public void setWithdrawRuleUrl(String withdrawRuleUrl) {
        this.withdrawRuleUrl = withdrawRuleUrl;
    }

    public String getWithdrawRuleHint() {
        return withdrawRuleHint;
    }

    public void setWithdrawRuleHint(String withdrawRuleHint) {
        this.withdrawRuleHint = withdrawRuleHint;
    }


}
