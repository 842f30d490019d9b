/*
 * Holds the app configuration that the server sends, maps it from JSON with Gson, and keeps it as
 * a JSON string in preferences under TAG_CONFIG. getLocalConfig parses that string once and caches
 * the result in the static config field. saveConfig writes a new string and drops the cache, so
 * the next getLocalConfig call parses the saved copy rather than returning the instance that saved
 * it. Several URL getters fall back to a fixed default when their field is null or empty, and the
 * remaining accessors return fields as they are.
 */
package com.telbero.android.merchantapp.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.base.tools.ResourceUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Config {

    /**
     * Preference key under which saveConfig stores, and getLocalConfig reads, the JSON form of the
     * whole object.
     */
    private final static String TAG_CONFIG = "configSaveTag";

    @SerializedName(value = "unread_comment_count")
    public int unread;

    /**
     * 是否显示券的红点
     */
    @SerializedName(value = "promo_activity_enabled")
    public boolean isCouponBadgeViewVisible;


    /**
     * 单例对象
     */
    private static Config config;

    @SerializedName(value = "agreement_url")
    public String agreementUrl;

    @SerializedName(value = "privacy_url")
    public String privacyUrl;

    @SerializedName(value = "service_time")
    public String serviceTime;

    @SerializedName(value = "ad")
    public ArrayList<WillShowAdvertisement> advertisement;

    @SerializedName(value = "tel")
    public String tel;

    @SerializedName(value = "new_version")
    public VersionConfig versionConfig;

    @SerializedName(value = "mall_url")
    public String mallUrl;

    @SerializedName(value = "wx_qrimg")
    public String qyWXQRImg;

    @SerializedName(value = "mobile_login_enabled")
    public String mobileLoginEnabled;

    @SerializedName(value = "show_privacy_dialog")
    public boolean showPrivacyDialog;

    @SerializedName(value = "performance_monitor_switch")
    public int startNewRelic;

    /**
     * Nested object from branch_apply_urls. It is null when the key is missing, so callers of
     * getBranchApplyUrls must check it before reading its URLs.
     */
    @SerializedName(value = "branch_apply_urls")
    public BranchApplyUrls branchApplyUrls;

    /**
     * Groups the four branch URLs under one JSON object. It implements Serializable, so an
     * instance can be put into a Bundle or Intent as a Serializable extra.
     */
    public static class BranchApplyUrls implements Serializable {
        @SerializedName(value = "branch_apply_main_url")
        private String branchApplyMainUrl;
        @SerializedName(value = "branch_apply_process_url")
        private String branchApplyProcessUrl;
        @SerializedName(value = "branch_info_url")
        private String branchInfoUrl;
        @SerializedName(value = "branch_cert_info_url")
        private String branchCertInfoUrl;

        public String getBranchApplyMainUrl() {
            return branchApplyMainUrl;
        }

        public void setBranchApplyMainUrl(String branchApplyMainUrl) {
            this.branchApplyMainUrl = branchApplyMainUrl;
        }

        public String getBranchApplyProcessUrl() {
            return branchApplyProcessUrl;
        }

        public void setBranchApplyProcessUrl(String branchApplyProcessUrl) {
            this.branchApplyProcessUrl = branchApplyProcessUrl;
        }

        public String getBranchInfoUrl() {
            return branchInfoUrl;
        }

        public void setBranchInfoUrl(String branchInfoUrl) {
            this.branchInfoUrl = branchInfoUrl;
        }

        public String getBranchCertInfoUrl() {
            return branchCertInfoUrl;
        }

        public void setBranchCertInfoUrl(String branchCertInfoUrl) {
            this.branchCertInfoUrl = branchCertInfoUrl;
        }
    }

    @SerializedName(value = "merchant_help_url")
    public String merchantHelpUrl;

    @SerializedName(value = "notice_url")
    public String noticeUrl;

    @SerializedName(value = "product_offline_url")
    public String productOfflineUrl;

    @SerializedName(value = "product_effect_url")
    public String productEffectUrl;

    @SerializedName(value = "redeem_history_url")
    public String redeemHistoryUrl;

    @SerializedName(value = "redeem_url")
    public String redeemUrl;

    @SerializedName(value = "coup_activity_url")
    public String coupActivityUrl;

    @SerializedName(value = "pin_guide_url")
    public String pinGuideUrl;

    @SerializedName(value = "vendor_coupon_guide_url")
    public String vendorCouponGuideUrl;

    @SerializedName(value = "statistic_url")
    public String statisticUrl;

    @SerializedName(value = "training_url")
    public String trainingUrl;

    @SerializedName(value = "talent_explore_rules_url")
    public String talentExploreRulesUrl;

    @SerializedName(value = "talent_explore_apply_list_url")
    public String talentExploreApplyListUrl;

    /**
     * Drops only the in-memory copy. The stored preference string stays, so the next
     * getLocalConfig call parses it again.
     */
    public static void clearCache() {
        config = null;
    }

    public boolean saveConfig() {
        // Gson skips static fields by default, so the cached config and TAG_CONFIG are not written
        // into the stored JSON.
        String str = new Gson().toJson(this);
        if (!TextUtils.isEmpty(str)) {
            PreferenceUtils.putSetting(TAG_CONFIG, str);
            // Clearing the cache after storing makes later getLocalConfig calls see the new
            // values. Without it they would keep returning the object parsed earlier.
            clearCache();
            return true;
        }
        return false;
    }

    /**
     * Parses the stored JSON on first use and then returns the same instance. When nothing has
     * been stored it returns null and tries again on the next call.
     */
    public static Config getLocalConfig() {
        if (config == null) {
            String str = PreferenceUtils.getSetting(TAG_CONFIG, "");
            if (!TextUtils.isEmpty(str))
                config = new Gson().fromJson(str, Config.class);
        }
        return config;
    }

    public String getTel() {
        // Falls back to the service_tel string resource when the server sent no tel or an empty
        // one.
        return TextUtils.isEmpty(tel) ? ResourceUtils.getString(R.string.service_tel) : tel;
    }

    public String getMerchantHelpUrl() {
        // TextUtils.isEmpty treats null and an empty string alike, so both give the built-in
        // default. The following URL getters share the same pattern.
        if (TextUtils.isEmpty(merchantHelpUrl)) {
            return "http://www.merchant.example/iqg/help/ex.html";
        }
        return merchantHelpUrl;
    }

    public String getNoticeUrl() {
        if (TextUtils.isEmpty(noticeUrl)) {
            return "https://stats.merchant.example/#poster";
        }
        return noticeUrl;
    }

    public String getProductOfflineUrl() {
        if (TextUtils.isEmpty(productOfflineUrl)) {
            return "http://stats.merchant.example/#request_offline";
        }
        return productOfflineUrl;
    }

    public String getProductEffectUrl() {
        if (TextUtils.isEmpty(productEffectUrl)) {
            return "http://stats.merchant.example/#effect";
        }
        return productEffectUrl;
    }

    public String getRedeemUrl() {
        if (TextUtils.isEmpty(redeemUrl)) {
            return "http://stats.merchant.example/#redeem";
        }
        return redeemUrl;
    }

    public String getCoupActivityUrl() {
        if (TextUtils.isEmpty(coupActivityUrl)) {
            return "http://stats.merchant.example/v2/voucher-list";
        }
        return coupActivityUrl;
    }

    /**
     * Static, unlike the other getters. The default URL is used only when no config is stored; a
     * stored config's mallUrl is returned as it is, including null or empty.
     */
    public static String getMallUrl() {
        if (getLocalConfig() != null) {
            return getLocalConfig().mallUrl;
        }
        return "https://mall.example/v2/index?title=分销商城";
    }

    /**
     * The remaining accessors read and write fields directly, with no default value.
     */
    public String getQyWXQRImg() {
        return qyWXQRImg;
    }

    public void setQyWXQRImg(String qyWXQRImg) {
        this.qyWXQRImg = qyWXQRImg;
    }

    public BranchApplyUrls getBranchApplyUrls() {
        return branchApplyUrls;
    }

    public void setBranchApplyUrls(BranchApplyUrls branchApplyUrls) {
        this.branchApplyUrls = branchApplyUrls;
    }

    public String getTalentExploreRulesUrl() {
        return talentExploreRulesUrl;
    }

    public void setTalentExploreRulesUrl(String talentExploreRulesUrl) {
        this.talentExploreRulesUrl = talentExploreRulesUrl;
    }

    public String getTalentExploreApplyListUrl() {
        return talentExploreApplyListUrl;
    }

    public void setTalentExploreApplyListUrl(String talentExploreApplyListUrl) {
        this.talentExploreApplyListUrl = talentExploreApplyListUrl;
    }
}
