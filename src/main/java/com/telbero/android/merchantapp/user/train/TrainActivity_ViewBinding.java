/*
 * Fills TrainActivity's webview and progressbar fields with views found by id in the given source,
 * and clears both fields on unbind.
 */
package com.telbero.android.merchantapp.user.train;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.flutter.R;

public class TrainActivity_ViewBinding implements Unbinder {
  private TrainActivity target;

  public TrainActivity_ViewBinding(TrainActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or has a different type, and the error message names
    // the field.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TrainActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.progressbar = null;
  }
}
