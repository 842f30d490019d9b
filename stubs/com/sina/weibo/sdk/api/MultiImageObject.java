// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.MultiImageObject: the local images of a Weibo share.
package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

public class MultiImageObject {
    public ArrayList<Uri> imageList;
}
