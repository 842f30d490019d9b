/*
 * Carries share content (text, image, link and a map of poster data) and is mapped to JSON by
 * Gson, with user_name, is_mini and the channel keys named by the annotations. The wechat,
 * weixin_timeline, qq, qzone and weibo fields each hold a nested ShareBean for that channel.
 */
package com.telbero.android.merchantapp.common.weekly;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class ShareBean implements Serializable {
    public String title;
    public String desc;
    public String image;
    public String url;
    public String link; //url
    public String path;
    @SerializedName("user_name")
    public String userName;
    public String fileType;
    public String shareType;
    /**
     * Key/value pairs for the poster; WeeklyReportUtils reads keys such as date, title, level and
     * qrcode from it.
     */
    public HashMap<String, String> data; //海报数据
    public int type;

    @SerializedName("is_mini")
    public boolean mini;//是否小程序


    @SerializedName("wechat")
    public ShareBean wechat;

    @SerializedName("weixin_timeline")
    public ShareBean weixin_timeline;

    @SerializedName("qq")
    public ShareBean qq;

    @SerializedName("qzone")
    public ShareBean qzone;

    @SerializedName("weibo")
    public ShareBean weibo;

    /**
     * The third argument fills link, not url.
     */
    public ShareBean(String title, String desc, String link, String image) {
        this.title = title;
        this.desc = desc;
        this.link = link;
        this.image = image;
    }

    public ShareBean() {
    }


    public ShareBean getWechat() {
        return wechat;
    }

    public void setWechat(ShareBean wechat) {
        this.wechat = wechat;
    }

    public ShareBean getWeixin_timeline() {
        return weixin_timeline;
    }

    public void setWeixin_timeline(ShareBean weixin_timeline) {
        this.weixin_timeline = weixin_timeline;
    }


    public ShareBean getQq() {
        return qq;
    }

    public void setQq(ShareBean qq) {
        this.qq = qq;
    }

    public ShareBean getQzone() {
        return qzone;
    }

    public void setQzone(ShareBean qzone) {
        this.qzone = qzone;
    }

    public ShareBean getWeibo() {
        return weibo;
    }

    public void setWeibo(ShareBean weibo) {
        this.weibo = weibo;
    }
}
