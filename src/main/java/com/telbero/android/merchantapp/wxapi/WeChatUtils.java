/*
 * Wraps the WeChat open SDK to share web pages and single images to a chat or to Moments. A lazily
 * created singleton builds the IWXAPI with the app id from string resources and registers it once.
 * Each share checks that WeChat is installed, showing a toast if not. It then builds a
 * SendMessageToWX request with a timestamp transaction, the media object and a scaled thumbnail,
 * and sends it.
 */
package com.telbero.android.merchantapp.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.welnelin.android.common.utils.DipUtil;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.BitmapUtils;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatUtils {
    /**
     * Created on the first getInstance call with that call's context; contexts passed on later
     * calls are ignored.
     */
    private static WeChatUtils instance;
    private IWXAPI api;

    private WeChatUtils(Context context) {
        api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wechat_app_id));
        api.registerApp(context.getString(R.string.wechat_app_id));
    }

    public static WeChatUtils getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatUtils(context);
        }
        return instance;
    }

    /**
     * 分享网页
     */
    public void shareWebpage(Bitmap bitmap, String title, String desc, String url, boolean isTimeline) {
        if (!isAppInstalled()) {
            ToastUtils.showToastResource(R.string.wechat_not_installed);
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp serves as the request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        WXWebpageObject webpage = new WXWebpageObject(url);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        msg.mediaObject = webpage;
        req.message = msg;
        // true targets Moments and false a chat. The thumbnail is then forced to 150×150 whatever
        // the aspect ratio, so bitmap must be non-null here, since createScaledBitmap throws on
        // null.
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // 缩略图
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 150, 150, true));
        // 分享
        api.sendReq(req);
    }

    /**
     * 分享单张图片
     *
     * @param type   true，朋友圈；false，好友
     * @param bitmap 图片
     */
    public void shareImage(String title, String content, Bitmap bitmap, boolean type) {
        // A null bitmap returns silently, before the install check and without a toast.
        if (bitmap == null) {
            return;
        }
        if (!isAppInstalled()) {
            ToastUtils.showToastResource(R.string.wechat_not_installed);
            return;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        //分享图片
        WXImageObject imageObject = new WXImageObject();
        // Size bound handed to BitmapUtils.bmpToByteArray for encoding the full image.
        int maxBitmapSize = 500;
        imageObject.imageData = BitmapUtils.bmpToByteArray(bitmap, maxBitmapSize);

        WXMediaMessage msg = new WXMediaMessage(imageObject);
        msg.title = title;
        msg.description = content;
        msg.mediaObject = imageObject;

        req.message = msg;
        // The thumbnail is 200 wide, with a height from DipUtil.getScaledHeight for width 200 but
        // never below 200.
        req.scene = type ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // 缩略图
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 200,
                Math.max(200, DipUtil.getScaledHeight(bitmap.getWidth(), bitmap.getHeight(), 200)), true));
        // 分享
        if (!api.sendReq(req)) {
            // Only this method reports a failed send; shareWebpage ignores the result of sendReq.
            ToastUtils.showToastMessage("无法分享到微信");
        }
    }

    /**
     * 微信是否安装
     */
    public boolean isAppInstalled() {
        return api.isWXAppInstalled();
    }
}
