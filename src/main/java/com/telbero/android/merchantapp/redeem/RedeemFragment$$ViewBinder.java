/*
 * Assigns RedeemFragment's annotated fields from views looked up by id in the given source and
 * sends the keyboard image's clicks to changeInputMethod; unbind sets every field back to null.
 * Each lookup passes a description naming its field, and a required view that is missing fails the
 * lookup.
 */
package com.telbero.android.merchantapp.redeem;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alibaba.sdk.android.kernel.R;

public class RedeemFragment$$ViewBinder<T extends com.telbero.android.merchantapp.redeem.RedeemFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'layoutContent'");
    target.layoutContent = finder.castView(view, R.id.content, "field 'layoutContent'");
    view = finder.findRequiredView(source, R.id.et_redeem_code, "field 'etRedeemCode'");
    target.etRedeemCode = finder.castView(view, R.id.et_redeem_code, "field 'etRedeemCode'");
    view = finder.findRequiredView(source, R.id.btn_redeem, "field 'btnRedeem'");
    target.btnRedeem = finder.castView(view, R.id.btn_redeem, "field 'btnRedeem'");
    view = finder.findRequiredView(source, R.id.img_keyboard, "field 'imgKeyboard' and method 'changeInputMethod'");
    target.imgKeyboard = finder.castView(view, R.id.img_keyboard, "field 'imgKeyboard'");
    // A debouncing listener filters rapid repeated taps on the image before it calls
    // changeInputMethod.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeInputMethod();
      }
    });
  }

  /**
   * After this the fragment's view fields are null and must not be used.
   */
  @Override public void unbind(T target) {
    target.layoutContent = null;
    target.etRedeemCode = null;
    target.btnRedeem = null;
    target.imgKeyboard = null;
  }
}
