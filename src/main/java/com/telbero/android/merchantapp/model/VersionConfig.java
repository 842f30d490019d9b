/*
 * Gson-mapped update descriptor with title, description, target version name, a mandatory flag and
 * download URL, plus helpers that decide whether an update applies and name the saved file.
 */
package com.telbero.android.merchantapp.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.telbero.android.merchantapp.MerchantApplication;
import com.telbero.android.merchantapp.base.tools.PhoneUtils;

public class VersionConfig {

    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("name")
    public String versionName;
    @SerializedName("force_update")
    public boolean isUpdateMandatory;
    @SerializedName("url")
    public String apkUrl;

    /**
     * An update is needed only when a version name was sent and the installed version name does
     * not end with it, so a null or empty name means no update.
     */
    public boolean isNeedUpdate(){
        return !TextUtils.isEmpty(versionName) && !PhoneUtils.getVersionName(MerchantApplication.getInstance()).endsWith(versionName);
    }


    private final String SAVED_FILE_NAME = "\u805a\u5ba2\u8702%s.apk";

    public static final String DOWNLOAD_DIR = "AiQG";

    /**
     * Fills the %s of SAVED_FILE_NAME with versionName; a null name becomes the text "null".
     */
    public String getFileName() {
        return String.format(SAVED_FILE_NAME, versionName);
    }

}
