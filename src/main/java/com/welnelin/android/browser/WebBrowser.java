package com.welnelin.android.browser;

import android.content.Context;

/**
 * Browser page that picks a file for the page's upload field and tells whether it is ready.
 */
public interface WebBrowser {
    void pickFile(Context context);

    boolean isReady();
}
