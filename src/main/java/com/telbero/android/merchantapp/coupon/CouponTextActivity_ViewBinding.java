/*
 * Attaches the coupon text screen's input box, character counter, submit button and root layout to
 * the activity's fields, and releases them in unbind so the activity no longer holds these views.
 */
package com.telbero.android.merchantapp.coupon;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class CouponTextActivity_ViewBinding implements Unbinder {
  private CouponTextActivity target;

  @UiThread
  public CouponTextActivity_ViewBinding(CouponTextActivity target, View source) {
    this.target = target;

    // This lookup is required: a missing id or a wrong widget type throws at bind time, and the
    // message names the quoted field.
    target.mInput = Utils.findRequiredViewAsType(source, R.id.coupon_text_input, "field 'mInput'", EditText.class);
    target.mCounter = Utils.findRequiredViewAsType(source, R.id.coupon_text_counter, "field 'mCounter'", TextView.class);
    target.mSave = Utils.findRequiredViewAsType(source, R.id.submit, "field 'mSave'", Button.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.coupon_text_root, "field 'mRootLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponTextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInput = null;
    target.mCounter = null;
    target.mSave = null;
    target.mRootLayout = null;
  }
}
