/*
 * Gson holder for a captcha reply: a check flag and the captcha code string.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

public class CaptchaCode {
    @SerializedName(value = "captcha_check")
    public boolean captchaCheck;
    @SerializedName(value = "captcha_code")
    public String captchaCode;
}
