/*
 * Connects ChangePasswordActivity's five view fields to views under a given root by id, checking
 * each for presence and type, and clears them again on unbind. Because the target reference is
 * nulled on the first unbind, a second call throws IllegalStateException instead of clearing
 * anything twice.
 */
package com.telbero.android.merchantapp.user.password;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has the wrong class; the
    // quoted field name labels that error.
    target.etPwdCurrent = Utils.findRequiredViewAsType(source, R.id.et_pwd_current, "field 'etPwdCurrent'", EditText.class);
    target.etPwdNew = Utils.findRequiredViewAsType(source, R.id.et_pwd_new, "field 'etPwdNew'", EditText.class);
    target.etPwdCheck = Utils.findRequiredViewAsType(source, R.id.et_pwd_check, "field 'etPwdCheck'", EditText.class);
    target.btnChange = Utils.findRequiredViewAsType(source, R.id.btn_change, "field 'btnChange'", Button.class);
    target.tvForgetPwd = Utils.findRequiredViewAsType(source, R.id.tv_forget_pwd, "field 'tvForgetPwd'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.etPwdCurrent = null;
    target.etPwdNew = null;
    target.etPwdCheck = null;
    target.btnChange = null;
    target.tvForgetPwd = null;
  }
}
