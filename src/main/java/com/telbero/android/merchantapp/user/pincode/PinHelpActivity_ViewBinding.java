/*
 * Connects the WebView and ProgressBar fields of PinHelpActivity to the views with matching ids in
 * the source layout, and clears both fields on unbind.
 */
package com.telbero.android.merchantapp.user.pincode;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class PinHelpActivity_ViewBinding implements Unbinder {
    private PinHelpActivity target;

    public PinHelpActivity_ViewBinding(PinHelpActivity target, View source) {
        this.target = target;

        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        PinHelpActivity target = this.target;
        // Unbinding works only once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webview = null;
        target.progressbar = null;
    }
}
