/*
 * Connects ChooseLoginActivity's five view fields to views found by id in the given source view,
 * and clears them again in unbind.
 */
package com.telbero.android.merchantapp.user.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class ChooseLoginActivity_ViewBinding implements Unbinder {
    private ChooseLoginActivity target;

    /**
     * Each lookup throws when its id is missing from source or the view has a different class. A
     * layout lacking any of these five views therefore fails here rather than later inside the
     * activity.
     */
    public ChooseLoginActivity_ViewBinding(ChooseLoginActivity target, View source) {
        this.target = target;

        target.tvServer = Utils.findRequiredViewAsType(source, R.id.tv_server, "field 'tvServer'", TextView.class);
        target.btnMobileLogin = Utils.findRequiredViewAsType(source, R.id.btn_mobile_login, "field 'btnMobileLogin'", Button.class);
        target.btnAccountLogin = Utils.findRequiredViewAsType(source, R.id.btn_account_login, "field 'btnAccountLogin'", Button.class);
        target.appLogo = Utils.findRequiredViewAsType(source, R.id.app_logo, "field 'appLogo'", ImageView.class);
        target.layoutChooseLogin = Utils.findRequiredViewAsType(source, R.id.layout_choose_login, "field 'layoutChooseLogin'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ChooseLoginActivity target = this.target;
        // Clearing target first makes a repeated unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvServer = null;
        target.btnMobileLogin = null;
        target.btnAccountLogin = null;
        target.appLogo = null;
        target.layoutChooseLogin = null;
    }
}
