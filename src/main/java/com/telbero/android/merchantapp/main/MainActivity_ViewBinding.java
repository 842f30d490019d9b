/*
 * Binds MainActivity's two registration-banner views from source, throwing if either id is missing
 * or has the wrong type. unbind nulls both fields and succeeds only once.
 */
package com.telbero.android.merchantapp.main;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.telbero.android.merchantapp.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.layoutMerchantsRegistered = Utils.findRequiredViewAsType(source, R.id.layout_merchants_registered, "field 'layoutMerchantsRegistered'", RelativeLayout.class);
    target.tvMerchantsRegistered = Utils.findRequiredViewAsType(source, R.id.tv_merchants_registered, "field 'tvMerchantsRegistered'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Clearing the target first is what makes a second unbind throw instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutMerchantsRegistered = null;
    target.tvMerchantsRegistered = null;
  }
}
