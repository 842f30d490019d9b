package com.telbero.android.merchantapp.coupon;

import android.view.View;

import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;

/**
 * Copies each annotated view from the layout into the activity's fields; findRequiredView fails at
 * bind time if an id is missing from the layout.
 */
public class CouponTextActivity$$ViewBinder<T extends com.telbero.android.merchantapp.coupon.CouponTextActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.coupon_text_input, "field 'mInput'");
    target.mInput = finder.castView(view, R.id.coupon_text_input, "field 'mInput'");
    view = finder.findRequiredView(source, R.id.coupon_text_counter, "field 'mCounter'");
    target.mCounter = finder.castView(view, R.id.coupon_text_counter, "field 'mCounter'");
    view = finder.findRequiredView(source, R.id.submit, "field 'mSave'");
    target.mSave = finder.castView(view, R.id.submit, "field 'mSave'");
    view = finder.findRequiredView(source, R.id.coupon_text_root, "field 'mRootLayout'");
    target.mRootLayout = finder.castView(view, R.id.coupon_text_root, "field 'mRootLayout'");
  }

  /**
   * Clears the view references so the activity does not keep them after destruction.
   */
  @Override public void unbind(T target) {
    target.mInput = null;
    target.mCounter = null;
    target.mSave = null;
    target.mRootLayout = null;
  }
}
