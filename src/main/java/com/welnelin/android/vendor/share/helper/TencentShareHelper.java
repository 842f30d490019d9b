/*
 * Starts a QQ or Qzone share through the Tencent SDK for the activity it was given. share picks
 * the target from a boolean; each target method packs the title, summary, link and image into a
 * Bundle and posts the SDK call to the main thread. Results go to the ShareActivity.BaseUiListener
 * passed in, which ShareActivity also hands to the SDK in onActivityResult. Before the call, a
 * missing QQ install finishes the activity, and so does any exception thrown during it.
 */
package com.welnelin.android.vendor.share.helper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.welnelin.android.vendor.RpcEngine;
import com.welnelin.android.vendor.share.ShareActivity;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class TencentShareHelper {

    private Activity activity;
    private Tencent tencent;
    @SuppressWarnings("FieldCanBeLocal")
    private int reqType = 0;
    private ShareActivity.BaseUiListener listener;

    public TencentShareHelper(Activity activity, String qqAppId, ShareActivity.BaseUiListener listener) {
        this.activity = activity;
        this.listener = listener;
        tencent = Tencent.createInstance(qqAppId, this.activity);
    }

    public void share(boolean shareKj, String title, String targetUrl, String summary, String imageUrl) {
        if (shareKj) {
            shareToQzone(title, targetUrl, summary, imageUrl);
        } else {
            shareToQQ(title, targetUrl, summary, imageUrl);
        }
    }

    public void shareToQzone(String title, String targetUrl, String summary, String imageUrl) {
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", reqType);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", targetUrl);
        // Qzone takes its image as a one-item list, while shareToQQ puts the same URL in as a
        // single string; an empty URL leaves the key out in both.
        if (!TextUtils.isEmpty(imageUrl)) {
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(imageUrl);
            bundle.putStringArrayList("imageUrl", imageUrls);
        }
        // The bundle is built on the calling thread and is declared final so the posted Runnable
        // can use it.
        RpcEngine.postToMain(new Runnable() {
            @Override
            public void run() {
                if (tencent != null) {
                    try {
                        // A missing or outdated QQ install shows a toast and finishes the activity
                        // instead of calling the SDK.
                        if ((activity != null) && !(tencent.isQQInstalled(activity))) {
                            Toast.makeText(activity, "未安装应用或版本太低", Toast.LENGTH_SHORT).show();
                            activity.finish();
                            return;
                        }
                        tencent.shareToQzone(activity, bundle, listener);
                    } catch (Throwable e) {
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
            }
        });
    }

    public void shareToQQ(String title, String targetUrl, String summary, String imageUrl) {
        final Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("summary", summary);
        if (!TextUtils.isEmpty(imageUrl)) {
            bundle.putString("imageUrl", imageUrl);
        }
        // If the label lookup throws, appName stays the empty string.
        String appName = "";
        try {
            appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
        } catch (Throwable t) {
            //no opt
        }
        bundle.putString("appName", appName);
        // QQ shares send req_type 1, unlike the 0 used for Qzone.
        bundle.putInt("req_type", 1);
        RpcEngine.postToMain(new Runnable() {
            @Override
            public void run() {
                if (tencent != null) {
                    try {
                        if ((activity != null) && !(tencent.isQQInstalled(activity))) {
                            Toast.makeText(activity, "未安装应用或版本太低", Toast.LENGTH_SHORT).show();
                            activity.finish();
                            return;
                        }
                        tencent.shareToQQ(activity, bundle, listener);
                    } catch (Throwable e) {
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
            }
        });
    }

}
