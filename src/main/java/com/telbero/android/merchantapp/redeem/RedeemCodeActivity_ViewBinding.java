/*
 * Holds the views of RedeemCodeActivity that Butter Knife looks up by id when the binding is
 * built, and routes taps on the keyboard image to the activity's changeInputMethod. The
 * constructor writes straight into the activity's fields. unbind reverses that and may run only
 * once.
 */
package com.telbero.android.merchantapp.redeem;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alibaba.sdk.android.kernel.R;

/**
 * Binds RedeemCodeActivity's views by id and sends the keyboard image's clicks to
 * changeInputMethod; unbind clears the fields and the listener.
 */
public class RedeemCodeActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that null is what makes a second unbind
   * throw.
   */
  private RedeemCodeActivity target;

  /**
   * The keyboard view is kept here only so unbind can remove its click listener after the
   * activity's own field has been cleared.
   */
  private View viewImgKeyboard;

  public RedeemCodeActivity_ViewBinding(final RedeemCodeActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, with the quoted description, when the id
    // is missing or the view has another class.
    target.mTvServer = Utils.findRequiredViewAsType(source, R.id.tv_server, "field 'mTvServer'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", LinearLayout.class);
    target.mEtRedeemCode = Utils.findRequiredViewAsType(source, R.id.et_redeem_code, "field 'mEtRedeemCode'", DeleteScanEditText.class);
    target.mBtnRedeem = Utils.findRequiredViewAsType(source, R.id.btn_redeem, "field 'mBtnRedeem'", Button.class);
    // The view is fetched untyped first so the same instance can get both the typed field and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.img_keyboard, "field 'mImgKeyboard' and method 'changeInputMethod'");
    target.mImgKeyboard = Utils.castView(view, R.id.img_keyboard, "field 'mImgKeyboard'", ImageView.class);
    viewImgKeyboard = view;
    // Butter Knife's debouncing listener drops a tap that arrives while a previous tap is still
    // pending on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeInputMethod();
      }
    });
  }

  @Override
  public void unbind() {
    RedeemCodeActivity target = this.target;
    // The target is read and cleared before the fields are nulled, so a repeated call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvServer = null;
    target.mContent = null;
    target.mEtRedeemCode = null;
    target.mBtnRedeem = null;
    target.mImgKeyboard = null;

    viewImgKeyboard.setOnClickListener(null);
    viewImgKeyboard = null;
  }
}
