/*
 * Preview page data: the VerifyPreviewForm list, its VerifyPreviewStatus and an agreement link,
 * read from form, status and agreement_url.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 认证时预览页面信息
 */
public class VerifyPreviewData {

    @SerializedName("form")
    public ArrayList<VerifyPreviewForm> formList;
    @SerializedName("status")
    public VerifyPreviewStatus verifyPreviewStatus;
    @SerializedName("agreement_url")
    public String agreementUrl;//协议
}
