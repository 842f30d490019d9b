/*
 * Sets PopularizeActivity's webview, progressbar and toolbar fields from views in source, found by
 * id through Utils.findRequiredViewAsType, which fails when a view is missing or of the wrong
 * type. unbind nulls those fields and may run only once.
 */
package com.telbero.android.merchantapp.popularize;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.flutter.R;

public class PopularizeActivity_ViewBinding implements Unbinder {
  private PopularizeActivity target;

  public PopularizeActivity_ViewBinding(PopularizeActivity target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PopularizeActivity target = this.target;
    // target is cleared by the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.progressbar = null;
    target.toolbar = null;
  }
}
