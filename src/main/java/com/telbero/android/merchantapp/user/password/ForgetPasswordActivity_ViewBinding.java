/*
 * Connects ForgetPasswordActivity's eight view fields, including its toolbar, to views found by id
 * under a root view, checking each for presence and type. unbind clears them all. Binding must
 * happen before the activity touches any of these fields, and a second unbind throws
 * IllegalStateException.
 */
package com.telbero.android.merchantapp.user.password;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.widget.SimpleToolbar;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // field name appears in that error.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.btnCode = Utils.findRequiredViewAsType(source, R.id.btn_code, "field 'btnCode'", Button.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.btnReset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'btnReset'", Button.class);
    target.layoutCode = Utils.findRequiredViewAsType(source, R.id.layout_code, "field 'layoutCode'", LinearLayout.class);
    target.mImgShowOrHidePwd = Utils.findRequiredViewAsType(source, R.id.img_show_or_hide_pwd, "field 'mImgShowOrHidePwd'", ImageView.class);
    // The toolbar is looked up as SimpleToolbar, so the layout's toolbar view must be of that
    // class or binding fails.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", SimpleToolbar.class);
  }

  @Override
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a repeated call fails at the check above.
    this.target = null;

    target.etPhone = null;
    target.etCode = null;
    target.btnCode = null;
    target.etPassword = null;
    target.btnReset = null;
    target.layoutCode = null;
    target.mImgShowOrHidePwd = null;
    target.mToolbar = null;
  }
}
