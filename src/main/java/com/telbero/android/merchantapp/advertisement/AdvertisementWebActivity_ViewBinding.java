/*
 * Binds the toolbar, WebView and progress bar of an AdvertisementWebActivity from a source View
 * into its fields, and clears them on unbind. Each view is resolved by id with a type check, and
 * unbind may run only once.
 */
package com.telbero.android.merchantapp.advertisement;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class AdvertisementWebActivity_ViewBinding implements Unbinder {
  /**
   * A null value means the bindings were already cleared.
   */
  private AdvertisementWebActivity target;

  public AdvertisementWebActivity_ViewBinding(AdvertisementWebActivity target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    // The field is nulled before the views, so a repeated unbind throws.
    AdvertisementWebActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.webview = null;
    target.progressbar = null;
    target.toolbar = null;
  }
}
