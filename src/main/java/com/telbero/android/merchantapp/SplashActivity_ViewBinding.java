/*
 * Binds six views of a SplashActivity, looked up by id in a source View, into the activity's
 * fields, and later clears them. The constructor resolves each view with
 * Utils.findRequiredViewAsType, which checks both that the view is present and that it has the
 * expected class. unbind sets the same fields to null and may run only once per binding.
 */
package com.telbero.android.merchantapp;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mAppLogo = Utils.findRequiredViewAsType(source, R.id.app_logo, "field 'mAppLogo'", ImageView.class);
    target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'mAppVersion'", TextView.class);
    target.splashAdImage = Utils.findRequiredViewAsType(source, R.id.splash_ad_image, "field 'splashAdImage'", ImageView.class);
    target.btnAdSkip = Utils.findRequiredViewAsType(source, R.id.btn_ad_skip, "field 'btnAdSkip'", Button.class);
    target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", RelativeLayout.class);
    target.btnAdDetails = Utils.findRequiredViewAsType(source, R.id.btn_ad_details, "field 'btnAdDetails'", Button.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled before the views are cleared, so a second unbind
    // call throws instead of clearing twice.
    SplashActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mAppLogo = null;
    target.mAppVersion = null;
    target.splashAdImage = null;
    target.btnAdSkip = null;
    target.layoutAd = null;
    target.btnAdDetails = null;
  }
}
