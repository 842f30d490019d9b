/*
 * Connects the activity's view fields to its layout and clears them again. The constructor looks
 * up the WebView, progress bar and toolbar by id and fails if one is missing or has another type.
 * unbind sets all three fields back to null and can run only once.
 */
package com.telbero.android.merchantapp.notice;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.flutter.R;

public class NoticeDescriptionActivity_ViewBinding implements Unbinder {
    private NoticeDescriptionActivity target;

    public NoticeDescriptionActivity_ViewBinding(NoticeDescriptionActivity target, View source) {
        this.target = target;

        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        NoticeDescriptionActivity target = this.target;
        // A second unbind finds the target already cleared and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webview = null;
        target.progressbar = null;
        target.toolbar = null;
    }
}
