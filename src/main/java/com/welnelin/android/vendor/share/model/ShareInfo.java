package com.welnelin.android.vendor.share.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

/**
 * What to share: shareType "text", "image" or "web"; the image comes from bitmap, diskPath,
 * image (a URL) or, failing those, the resource resId.
 */
public class ShareInfo implements Serializable {
    public String shareType;
    public String title;
    public String desc;
    public String target;
    public String image;
    public String diskPath;
    public List<String> diskImageList;
    public transient Bitmap bitmap;
    public int resId;
}
