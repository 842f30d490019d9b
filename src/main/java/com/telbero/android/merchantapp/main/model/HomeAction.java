package com.telbero.android.merchantapp.main.model;

import androidx.annotation.DrawableRes;

/**
 * One entry of the home page action grid; id tells the home page what a tap does, url where it
 * goes. count is the badge text (null for none).
 */
public class HomeAction {
    private final String id;
    private final String title;
    private final String count;
    private final String url;
    private final int iconRes;
    private final String desc;
    private boolean showLine;

    public HomeAction(String id, String title, String count, String url, @DrawableRes int iconRes, String desc) {
        this.id = id;
        this.title = title;
        this.count = count;
        this.url = url;
        this.iconRes = iconRes;
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }

    public String getUrl() {
        return url;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }
}
