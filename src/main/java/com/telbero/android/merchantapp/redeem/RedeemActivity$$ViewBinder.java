/*
 * Binds RedeemActivity's annotated fields to the views found by id in the source and attaches the
 * keyboard toggle's click handler; unbind clears the fields back to null. Each lookup carries a
 * description string that names the field it fills, and a required view that is missing fails the
 * lookup.
 */
package com.telbero.android.merchantapp.redeem;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alibaba.sdk.android.kernel.R;

public class RedeemActivity$$ViewBinder<T extends com.telbero.android.merchantapp.redeem.RedeemActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_server, "field 'mTvServer'");
    target.mTvServer = finder.castView(view, R.id.tv_server, "field 'mTvServer'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.et_redeem_code, "field 'mEtRedeemCode'");
    target.mEtRedeemCode = finder.castView(view, R.id.et_redeem_code, "field 'mEtRedeemCode'");
    view = finder.findRequiredView(source, R.id.btn_redeem, "field 'mBtnRedeem'");
    target.mBtnRedeem = finder.castView(view, R.id.btn_redeem, "field 'mBtnRedeem'");
    // The keyboard image fills a field and also receives a click listener, so its description
    // names both.
    view = finder.findRequiredView(source, R.id.img_keyboard, "field 'mImgKeyboard' and method 'changeInputMethod'");
    target.mImgKeyboard = finder.castView(view, R.id.img_keyboard, "field 'mImgKeyboard'");
    // A debouncing listener filters rapid repeated taps before it forwards to changeInputMethod.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeInputMethod();
      }
    });
  }

  /**
   * After this the activity's view fields are null and must not be used.
   */
  @Override public void unbind(T target) {
    target.mTvServer = null;
    target.mContent = null;
    target.mEtRedeemCode = null;
    target.mBtnRedeem = null;
    target.mImgKeyboard = null;
  }
}
