/*
 * Connects PreferentialLinkTestActivity's webview and progressbar fields to views found by id in a
 * source view tree, and nulls them on unbind. unbind works once; a second call throws because
 * target is already cleared.
 */
package com.telbero.android.merchantapp.item.preview;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class PreferentialLinkTestActivity_ViewBinding implements Unbinder {
  private PreferentialLinkTestActivity target;

  public PreferentialLinkTestActivity_ViewBinding(PreferentialLinkTestActivity target,
      View source) {
    this.target = target;

    // Looks the view up by id and casts it. The quoted field name appears in the error if the view
    // is missing.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PreferentialLinkTestActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.progressbar = null;
  }
}
