// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage: the parts of a Weibo share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public MultiImageObject multiImageObject;
    public WebpageObject mediaObject;
}
