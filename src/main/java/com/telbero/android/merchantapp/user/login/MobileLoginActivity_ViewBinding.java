/*
 * Connects MobileLoginActivity's four view fields to views found by id in the given root. unbind
 * nulls them again so the activity keeps no view references, and a second unbind throws
 * IllegalStateException.
 */
package com.telbero.android.merchantapp.user.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class MobileLoginActivity_ViewBinding implements Unbinder {
    private MobileLoginActivity target;

    public MobileLoginActivity_ViewBinding(MobileLoginActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType uses the quoted field description in its error when a view is
        // missing or has the wrong type.
        target.etMobile = Utils.findRequiredViewAsType(source, R.id.dft_et_mobile, "field 'etMobile'", EditText.class);
        target.etCode = Utils.findRequiredViewAsType(source, R.id.dft_et_sms, "field 'etCode'", EditText.class);
        target.btnCode = Utils.findRequiredViewAsType(source, R.id.dft_btn_send_sms, "field 'btnCode'", Button.class);
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.dft_btn_login, "field 'btnLogin'", Button.class);
    }

    @Override
    public void unbind() {
        MobileLoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etMobile = null;
        target.etCode = null;
        target.btnCode = null;
        target.btnLogin = null;
    }
}
