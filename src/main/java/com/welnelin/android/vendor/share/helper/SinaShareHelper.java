/*
 * Builds and sends a Weibo share for one ShareInfo. The constructor registers the SDK with the
 * AuthConst credentials, then loadImageAndShare finds a thumbnail bitmap and calls sendMessage.
 * sendMessage assembles a WeiboMultiMessage for the "text", "image" or "web" type. Results come
 * back through onActivityResult or handleResponseIntent, both of which feed the single
 * ResponseListener that shows a toast and finishes the owning activity. Every bitmap fallback ends
 * at shareInfo.resId, so that resource is the last source of a thumbnail.
 */
package com.welnelin.android.vendor.share.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.welnelin.android.vendor.RpcEngine;
import com.welnelin.android.vendor.auth.AuthConst;
import com.welnelin.android.vendor.share.model.ShareInfo;
import com.welnelin.android.vendor.share.util.BitmapUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class SinaShareHelper {

    private Activity activity;
    private IWBAPI wbApi;
    private ShareInfo shareInfo;
    /**
     * One listener instance serves both result entry points, so every outcome finishes the same
     * activity.
     */
    private ResponseListener responseListener = new ResponseListener();

    public SinaShareHelper(Activity activity, ShareInfo shareInfo) {
        this.activity = activity;
        this.shareInfo = shareInfo;
        // registerApp runs here, so the API is set up before any shareMessage or doResultIntent
        // call on this instance.
        final AuthInfo authInfo = new AuthInfo(this.activity, AuthConst.appKey, AuthConst.redirectUrl, AuthConst.scope);
        wbApi = WBAPIFactory.createWBAPI(activity);
        wbApi.registerApp(activity, authInfo);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (wbApi != null) {
            wbApi.doResultIntent(data, responseListener);
        }
    }

    /**
     * Tries image sources in order: the bitmap already on shareInfo, then the file at diskPath if
     * it exists, then the network URL in image. An exception, or a null bitmap from either of the
     * first two sources, lands in the catch and falls back to the resId resource.
     */
    public void loadImageAndShare(final String type) {
        Bitmap bitmap = null;
        try {
            if (shareInfo.bitmap != null) {
                // 已经下好了图
                bitmap = shareInfo.bitmap;
                bitmap = BitmapUtils.scaleBitmap(bitmap, 300);
            } else if (!TextUtils.isEmpty(shareInfo.diskPath) &&
                    new File(shareInfo.diskPath).exists()) {
                // 从本地文件加载图片
                bitmap = BitmapFactory.decodeFile(shareInfo.diskPath);
                bitmap = BitmapUtils.scaleBitmap(bitmap, 300);
            } else if (!TextUtils.isEmpty(shareInfo.image)) {
                // 从网络加载
                RpcEngine.loadBitmapAsync(shareInfo.image, 300, new RpcEngine.OnBitmapDownloadedListener() {
                    @Override
                    public void onBitmapDownloaded(int resultCode, Bitmap bitmap) {
                        shareInfo.bitmap = bitmap;
                        sendMessage(type, shareInfo.bitmap);
                    }
                });
                return;
            }
            if (bitmap == null) {
                // Thrown only to reach the resource fallback in the catch below.
                throw new Exception("use default resource");
            }
            sendMessage(type, bitmap);
        } catch (Throwable t) {
            try {
                bitmap = BitmapFactory.decodeResource(activity.getResources(), shareInfo.resId);
                bitmap = BitmapUtils.scaleBitmap(bitmap, 300);
                sendMessage(type, bitmap);
            } catch (Exception e) {
                // If the resource fallback also fails, no message is sent.
                e.printStackTrace();
            }
        }
    }

    /**
     * A null bitmap, or one that compresses to no bytes, is replaced by the scaled resId resource,
     * so bitmapBytes is normally filled before the message is built. Only the "web" case uses
     * those bytes, as its thumbnail.
     */
    public void sendMessage(String type, Bitmap bitmap) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(activity.getApplicationContext().getResources(),
                    shareInfo.resId);
            bitmap = BitmapUtils.scaleBitmap(bitmap, 300);
        }

        byte[] bitmapBytes = BitmapUtils.compressToJpegBytes(bitmap, 32);
        if (bitmapBytes == null || bitmapBytes.length <= 0) {
            bitmap = BitmapFactory.decodeResource(activity.getApplicationContext().getResources(),
                    shareInfo.resId);
            bitmap = BitmapUtils.scaleBitmap(bitmap, 300);
            bitmapBytes = BitmapUtils.compressToJpegBytes(bitmap, 32);
        }
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        switch (type) {
            case "text":
                TextObject textObject = new TextObject();
                textObject.text = shareInfo.title;
                weiboMessage.textObject = textObject;
                break;
            case "image":
                try {
                    // A non-empty diskImageList wins over diskPath, and each path becomes a file
                    // Uri in a MultiImageObject. If neither path field is set but a bitmap exists,
                    // the throw below sends control to the catch, which attaches that bitmap as a
                    // single ImageObject instead.
                    if (shareInfo.diskPath != null || shareInfo.diskImageList != null) {
                        MultiImageObject multiImageObject = new MultiImageObject();
                        ArrayList<Uri> imageList = new ArrayList<>();
                        if (shareInfo.diskImageList != null && !shareInfo.diskImageList.isEmpty()) {
                            for (String p : shareInfo.diskImageList) {
                                imageList.add(Uri.fromFile(new File(p)));
                            }
                        } else if (!TextUtils.isEmpty(shareInfo.diskPath)) {
                            imageList.add(Uri.fromFile(new File(shareInfo.diskPath)));
                        }
                        multiImageObject.imageList = imageList;
                        weiboMessage.multiImageObject = multiImageObject;
                    } else if (shareInfo.bitmap != null) {
                        throw new IllegalArgumentException("");
                    }
                } catch (Throwable e) {
                    if (shareInfo.bitmap != null) {
                        ImageObject imageObject = new ImageObject();
                        imageObject.setImageData(shareInfo.bitmap);
                        weiboMessage.imageObject = imageObject;
                    }
                }
                break;
            case "web":
                WebpageObject mediaObject = new WebpageObject();
                // Each message gets a fresh random identify value.
                mediaObject.identify = UUID.randomUUID().toString();
                mediaObject.title = shareInfo.title;
                mediaObject.description = shareInfo.desc;
                mediaObject.thumbData = bitmapBytes;
                mediaObject.actionUrl = shareInfo.target;
                mediaObject.defaultText = shareInfo.title;
                weiboMessage.mediaObject = mediaObject;
                break;
        }
        // A type that matches no case sends a message with no object set.
        wbApi.shareMessage(weiboMessage, false);
    }

    public void handleResponseIntent(Intent intent) {
        if (wbApi != null) {
            wbApi.doResultIntent(intent, responseListener);
        }
    }

    /**
     * Every outcome shows a long toast and finishes the activity, so the share screen closes on
     * success, error or cancel.
     */
    class ResponseListener implements WbShareCallback {
        @Override
        public void onComplete() {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_LONG).show();
            activity.finish();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(activity, "分享错误", Toast.LENGTH_LONG).show();
            activity.finish();
        }

        @Override
        public void onCancel() {
            Toast.makeText(activity, "分享取消", Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }
}
