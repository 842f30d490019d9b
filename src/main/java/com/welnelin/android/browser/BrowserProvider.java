/*
 * Contract that the Browser facade forwards its type, enabled, URL, icon and open calls to.
 */
package com.welnelin.android.browser;

import android.content.Context;

public interface BrowserProvider {
    int getType();

    boolean isEnabled();

    String translate(String url);

    void open(Context context, String url);

    int getIconResId(String iconUrl);
}
