/*
 * Binds the push activity's toolbar, app bar, web view and page progress bar into its fields, and
 * clears them in unbind.
 */
package com.telbero.android.merchantapp.getui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.telbero.android.merchantapp.R;

public class GeTuiPushActivity_ViewBinding implements Unbinder {
  private GeTuiPushActivity target;

  public GeTuiPushActivity_ViewBinding(GeTuiPushActivity target, View source) {
    this.target = target;

    // All four lookups are required. The layout must contain the toolbar, appbar, webview and
    // progressbar ids with matching widget types, or binding throws.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    GeTuiPushActivity target = this.target;
    // Rejects a second unbind, since the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appbar = null;
    target.webview = null;
    target.progressbar = null;
  }
}
