/*
 * Connects each of UserInfoActivity's view fields to its view in the layout by id, and clears them
 * all again on unbind. ButterKnife.bind in the activity's onCreate leads to this constructor being
 * run with the activity's view tree. Every field assigned here is set back to null in unbind.
 */
package com.telbero.android.merchantapp.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coorchice.library.SuperTextView;
import com.telbero.android.merchantapp.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are bound; set to null by unbind, which marks the bindings as
   * cleared.
   */
  private UserInfoActivity target;

  /**
   * Finds each view under source by id and assigns it to the field of the same name on target.
   */
  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, with the quoted field name in its message, if the id is
    // missing or the view has another type.
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tvUser'", TextView.class);
    target.layoutChangePwd = Utils.findRequiredViewAsType(source, R.id.layout_change_pwd, "field 'layoutChangePwd'", RelativeLayout.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.btnExit = Utils.findRequiredViewAsType(source, R.id.btn_exit, "field 'btnExit'", SuperTextView.class);
    target.btnLogOff = Utils.findRequiredViewAsType(source, R.id.btn_log_off, "field 'btnLogOff'", SuperTextView.class);
    target.layoutPhone = Utils.findRequiredViewAsType(source, R.id.layout_phone, "field 'layoutPhone'", ConstraintLayout.class);
    target.versionInfoView = Utils.findRequiredViewAsType(source, R.id.version_info, "field 'versionInfoView'", TextView.class);
    // Fields declared as plain View are looked up without a type cast.
    target.agreementBtn = Utils.findRequiredView(source, R.id.agreement_btn, "field 'agreementBtn'");
    target.privacyBtn = Utils.findRequiredView(source, R.id.privacy_btn, "field 'privacyBtn'");
    target.tvUnbind = Utils.findRequiredViewAsType(source, R.id.tv_unbind, "field 'tvUnbind'", TextView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.imgInto = Utils.findRequiredViewAsType(source, R.id.img_into, "field 'imgInto'", ImageView.class);
    target.tvBelongTo = Utils.findRequiredViewAsType(source, R.id.tv_belong_to, "field 'tvBelongTo'", TextView.class);
    target.tvBelongToAccount = Utils.findRequiredViewAsType(source, R.id.tv_belong_to_account, "field 'tvBelongToAccount'", TextView.class);
    target.tvInviteCode = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'tvInviteCode'", TextView.class);
    target.tvVersionNum = Utils.findRequiredViewAsType(source, R.id.tv_version_num, "field 'tvVersionNum'", TextView.class);
    target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'tvPhoneNum'", TextView.class);
    target.rlVersion = Utils.findRequiredView(source, R.id.rl_version, "field 'rlVersion'");
    target.stvCopy = Utils.findRequiredViewAsType(source, R.id.stv_copy, "field 'stvCopy'", SuperTextView.class);
    target.lineView = Utils.findRequiredView(source, R.id.line_view, "field 'lineView'");
    target.clInviteCode = Utils.findRequiredViewAsType(source, R.id.cl_invite_code, "field 'clInviteCode'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // A second unbind call fails here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so a repeated call is caught by the
    // check above.
    this.target = null;

    // Setting each field back to null drops the activity's references to the bound views.
    target.imgHead = null;
    target.tvAccount = null;
    target.tvUser = null;
    target.layoutChangePwd = null;
    target.tvPhone = null;
    target.btnExit = null;
    target.btnLogOff = null;
    target.layoutPhone = null;
    target.versionInfoView = null;
    target.agreementBtn = null;
    target.privacyBtn = null;
    target.tvUnbind = null;
    target.imgBack = null;
    target.imgInto = null;
    target.tvBelongTo = null;
    target.tvBelongToAccount = null;
    target.tvInviteCode = null;
    target.tvVersionNum = null;
    target.tvPhoneNum = null;
    target.rlVersion = null;
    target.stvCopy = null;
    target.lineView = null;
    target.clInviteCode = null;
  }
}
