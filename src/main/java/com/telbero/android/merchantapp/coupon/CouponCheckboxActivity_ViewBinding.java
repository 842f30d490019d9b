/*
 * Assigns CouponCheckboxActivity's save button from the given view tree in the constructor and
 * clears it again in unbind.
 */
package com.telbero.android.merchantapp.coupon;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class CouponCheckboxActivity_ViewBinding implements Unbinder {
  private CouponCheckboxActivity target;

  @UiThread
  public CouponCheckboxActivity_ViewBinding(CouponCheckboxActivity target, View source) {
    this.target = target;

    // The lookup throws if R.id.save_btn is absent or not a Button, and the message names the
    // field.
    target.mSaveBtn = Utils.findRequiredViewAsType(source, R.id.save_btn, "field 'mSaveBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponCheckboxActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail the null check above.
    this.target = null;

    target.mSaveBtn = null;
  }
}
