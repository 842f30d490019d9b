/*
 * Models the logged-in merchant account as read from JSON, plus static helpers that persist it and
 * remember the last login account and mobile. saveUser writes a title/QR summary to Settings and
 * the zone id to preferences, then writes the whole object as JSON under TAG_USER. It then clears
 * the cached instance, so the next getLoginUser reloads from preferences. logout removes TAG_USER
 * through Settings, clears the API client's cookies and drops the cache. getShowName,
 * hasChoseMerchant and getBranchId share one rule: a brand account that is not a vendor, or is a
 * verified vendor, acts through choseMerchant, and an unverified vendor brand does not.
 */
package com.telbero.android.merchantapp.model;

import android.text.TextUtils;

import com.welnelin.telbero.common.provider.Settings;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.common.ApiHeaderProvider;
import com.telbero.android.merchantapp.user.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户
 */
public class User {

  public static final int MIN_PWD_LENGTH = 6;
  /**
   * Preference keys for the saved user JSON, the last login account name and the last login
   * mobile.
   */
  private static final String TAG_USER = "userSavedTag";
  private static final String TAG_USER_LATEST = "latestUserSavedTag";
  private static final String TAG_USER_MOBILE = "latestUserSavedMobile";
  public static final String LATITUDE = "lat_pref";
  public static final String LONGITUDE = "lng_pref";
  public static final String ADDRESS = "address_pref";

  public int id;
  @SerializedName("user_id")
  public int userId;
  @SerializedName("branch_id")
  private int branchId;
  @SerializedName("bind_mobile")
  public String bindMobile;
  @SerializedName("token")
  public String token;
  @SerializedName("username")
  public String userName;
  @SerializedName("is_brand")
  public boolean isBrand;
  @SerializedName("is_branch")
  public boolean isBranch;
  @SerializedName(value = "brand_id")
  public int brandId;
  @SerializedName("brand_name")
  public String brandName;
  @SerializedName("brand_username")
  public String brandUsername;
  @SerializedName("contact")
  public Contact contact;
  @SerializedName("openim_account")
  public String openImAccount;
  @SerializedName("vendor")
  public boolean vendor;
  @SerializedName("vendor_verified")
  public boolean vendorVerified;
  @SerializedName("branch_verified")
  public boolean branchVerified;
  @SerializedName("branch_info")
  private Merchant branchInfo;
  @SerializedName("share_code")
  public String shareCode;
  @SerializedName("brand_settle_type")
  private int brandSettleType;
  @SerializedName("verify_mobile")
  private String verifyMobile;
  @SerializedName("branch_cnt")
  private int branchNum;
  @SerializedName("is_chain_brand")
  private boolean chainBrand;
  @SerializedName("pin")
  public String pin;
  @SerializedName("qrimg")
  public String qrimg;
  @SerializedName("token_available")
  public boolean tokenAvailable;
  @SerializedName("zoneid")
  public long zoneId;

  public String name;
  public String logo;
  /**
   * These four fields have no SerializedName, so Gson maps them by field name. choseMerchant is
   * therefore kept in the JSON that saveUser writes and getLoginUser reads back.
   */
  public Merchant choseMerchant;
  public ArrayList<UserInfo.Wallet> wallet;

  /**
   * Process-wide cache filled lazily by getLoginUser and reset by clearCache.
   */
  private static volatile User loginUser;

  public boolean isChainBrand() {
    return chainBrand;
  }

  public void setChainBrand(boolean chainBrand) {
    this.chainBrand = chainBrand;
  }

  /**
   * Leaves the latest account and mobile keys in place, so getLatestLoginAccount and
   * getLatestLoginMobile still return them after logout.
   */
  public static void logout() {
    Settings.remove(TAG_USER);
    ApiClient.getInstance().clearCookies();
    clearCache();
  }

  public static void clearCache() {
    loginUser = null;
  }

  /**
   * The title defaults to name and the qrcode to qrimg. A chosen merchant overrides the title only
   * when its merchantName is non-empty, and the qrcode only when its qrimg starts with "http". For
   * example, a merchant with qrimg "/a.png" leaves qrimg in place.
   */
  public boolean saveUser() {

    HashMap<String, String> map = new HashMap<>();
    map.put("title", name);
    map.put("qrcode", qrimg);
    if (choseMerchant != null) {
      if (!TextUtils.isEmpty(choseMerchant.merchantName))
        map.put("title", choseMerchant.merchantName);
      if (!TextUtils.isEmpty(choseMerchant.qrimg) && choseMerchant.qrimg.startsWith("http"))
        map.put("qrcode", choseMerchant.qrimg);
    }
    Settings.putString("merchant-info", new Gson().toJson(map));
    // The zone id is stored as its decimal string; a zoneId of 42 becomes "42".
    PreferenceUtils.putSetting("zoneid", String.valueOf(zoneId));

    // Replaces token with the one ApiHeaderProvider returns at save time, before the object is
    // serialized.
    token = ApiHeaderProvider.getAuthToken();

    String json = new Gson().toJson(this);
    // The two writes above happen even when this returns false. Clearing the cache after the write
    // forces the next getLoginUser call to parse the new JSON.
    if (!TextUtils.isEmpty(json)) {
      PreferenceUtils.putSetting(TAG_USER, json);
      User.clearCache();
      return true;
    }
    return false;
  }

  public boolean hasBindMobile() {
    // A value of "0" counts as no bound mobile, the same as null or empty.
    return !TextUtils.isEmpty(bindMobile) && !"0".equals(bindMobile);
  }

  /**
   * Returns name for non-brand accounts and for unverified vendor brands. Any other brand gets the
   * chosen merchant's name, or name when no merchant is chosen. For example, isBrand true, vendor
   * true and vendorVerified false gives name.
   */
  public String getShowName() {
    if (isBrand) {
      if (!vendor || vendorVerified) {
        if (choseMerchant != null)
          return choseMerchant.merchantName;
      } else {
        return name;
      }
    }
    return name;
  }

  /**
   * True for every non-brand account. For a brand account it is true only when the
   * not-vendor-or-verified rule holds and choseMerchant is set. An unverified vendor brand always
   * gets false.
   */
  public boolean hasChoseMerchant() {
    boolean vendorStatus = true;
    if (isBrand) {
      if (!vendor || vendorVerified) {
        vendorStatus = choseMerchant != null;
      } else {
        vendorStatus = false;
      }
    }
    return vendorStatus;
  }

  public boolean isOldUser() {
    // True only when both openImAccount and shareCode are null or empty.
    return TextUtils.isEmpty(openImAccount) && TextUtils.isEmpty(shareCode);
  }

  /**
   * Non-brand accounts and unverified vendor brands return the stored branchId. Other brands
   * return the chosen merchant's merchantId, or 0 when no merchant is chosen; a brand with vendor
   * false and no choseMerchant gives 0.
   */
  public int getBranchId() {
    if (!isBrand) {
      return branchId;
    } else {
      if (!vendor || vendorVerified) {
        return choseMerchant != null ? choseMerchant.merchantId : 0;
      } else {
        return branchId;
      }
    }
  }

  public void setBranchId(int branchId) {
    this.branchId = branchId;
  }

  /**
   * Double-checked lazy load from preferences; returns null when nothing is saved. The field is
   * volatile, so readers outside the lock see a fully built user.
   */
  public static User getLoginUser() {
    if (loginUser == null) {
      synchronized (User.class) {
        if (loginUser == null) {
          String json = PreferenceUtils.getSetting(TAG_USER, "");
          // When the setting is empty, loginUser stays null, so every later call reads preferences
          // again until a user is saved.
          if (!TextUtils.isEmpty(json))
            loginUser = new Gson().fromJson(json, User.class);
        }
      }
    }
    return loginUser;
  }

  /**
   * Blank names are ignored, so an empty input never overwrites the stored account. The getter
   * returns "" when nothing was saved.
   */
  public static void saveLatestLoginAccount(String userName) {
    if (!TextUtils.isEmpty(userName)) {
      PreferenceUtils.putSetting(TAG_USER_LATEST, userName);
    }
  }

  public static String getLatestLoginAccount() {
    return PreferenceUtils.getSetting(TAG_USER_LATEST, "");
  }

  /**
   * Same rule as the account: empty mobiles are skipped and the getter defaults to "".
   */
  public static void saveLatestLoginMobile(String mobile) {
    if (!TextUtils.isEmpty(mobile)) {
      PreferenceUtils.putSetting(TAG_USER_MOBILE, mobile);
    }
  }

  public static String getLatestLoginMobile() {
    return PreferenceUtils.getSetting(TAG_USER_MOBILE, "");
  }

  public Merchant getBranchInfo() {
    return branchInfo;
  }

  public void setBranchInfo(Merchant branchInfo) {
    this.branchInfo = branchInfo;
  }

  public int getBrandSettleType() {
    return brandSettleType;
  }

  public void setBrandSettleType(int brandSettleType) {
    this.brandSettleType = brandSettleType;
  }

  public String getVerifyMobile() {
    return verifyMobile;
  }

  public void setVerifyMobile(String verifyMobile) {
    this.verifyMobile = verifyMobile;
  }

  public int getBranchNum() {
    return branchNum;
  }

  public void setBranchNum(int branchNum) {
    this.branchNum = branchNum;
  }

  public long getZoneId() {
    return zoneId;
  }

  public void setZoneId(long zoneId) {
    this.zoneId = zoneId;
  }
}
