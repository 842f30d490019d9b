package com.welnelin.android.browser;

import android.content.Context;

/**
 * Browser engine that must be initialised with a context before it reports ready.
 */
public interface WebBrowser {
    void init2(Context context);

    boolean isReady();
}
