/*
 * Subclasses BeeWebView so that every constructor passes its Context through getFixedContext
 * before the matching superclass constructor, substituting a context built from an empty
 * Configuration on API 21 and 22 only.
 */
package com.welnelin.android.browser.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;

/**
 * WebView that is created with a fresh configuration context on Android 5.x (API 21-22).
 */
public class LollipopFixedWebView extends com.welnelin.android.browser.widget.BeeWebView {
    /**
     * The context is wrapped inside the super call because a Java constructor can run no statement
     * before super; the other arguments pass through unchanged.
     */
    public LollipopFixedWebView(Context context, String url) {
        super(getFixedContext(context), url);
    }

    public LollipopFixedWebView(Context context, int hybridMode, String url) {
        super(getFixedContext(context), hybridMode, url);
    }

    public LollipopFixedWebView(Context context) {
        super(getFixedContext(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(getFixedContext(context), attrs, defStyle);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(getFixedContext(context), attrs, defStyle, defStyleRes);
    }

    /**
     * On API 22, for example, this returns a new context from createConfigurationContext with a
     * default Configuration; below 21 or from 23 up, it returns the same object.
     */
    public static Context getFixedContext(Context context) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ? context.createConfigurationContext(new Configuration()) : context;
    }
}
