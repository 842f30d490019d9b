/*
 * Butter Knife binding for RedeemFragment: looks up its content layout, code field, redeem button
 * and keyboard image by id and assigns them to the fragment's fields. Keyboard taps call
 * changeInputMethod. unbind clears everything and may be called only once.
 */
package com.telbero.android.merchantapp.redeem;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alibaba.sdk.android.kernel.R;

/**
 * Binds RedeemFragment's views by id and sends the keyboard image's clicks to changeInputMethod;
 * unbind clears the fields and the listener.
 */
public class RedeemFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind checks this and throws.
   */
  private RedeemFragment target;

  /**
   * Kept only so unbind can detach the click listener from the keyboard view.
   */
  private View viewImgKeyboard;

  public RedeemFragment_ViewBinding(final RedeemFragment target, View source) {
    this.target = target;

    View view;
    // Any missing id or wrong view class throws IllegalStateException here, naming the field in
    // the message.
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'layoutContent'", LinearLayout.class);
    target.etRedeemCode = Utils.findRequiredViewAsType(source, R.id.et_redeem_code, "field 'etRedeemCode'", DeleteScanEditText.class);
    target.btnRedeem = Utils.findRequiredViewAsType(source, R.id.btn_redeem, "field 'btnRedeem'", Button.class);
    // The untyped lookup lets one view instance serve as both the imgKeyboard field and the
    // listener owner.
    view = Utils.findRequiredView(source, R.id.img_keyboard, "field 'imgKeyboard' and method 'changeInputMethod'");
    target.imgKeyboard = Utils.castView(view, R.id.img_keyboard, "field 'imgKeyboard'", ImageView.class);
    viewImgKeyboard = view;
    // The debouncing listener ignores a second tap that comes before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeInputMethod();
      }
    });
  }

  @Override
  public void unbind() {
    RedeemFragment target = this.target;
    // Unbinding twice throws instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContent = null;
    target.etRedeemCode = null;
    target.btnRedeem = null;
    target.imgKeyboard = null;

    viewImgKeyboard.setOnClickListener(null);
    viewImgKeyboard = null;
  }
}
