/*
 * Connects the five bound view fields of PinCodeModifyActivity to views in the given layout, and
 * clears them again. The constructor looks up each id and casts the view to the field's type.
 * unbind nulls the same fields and may run only once.
 */
package com.telbero.android.merchantapp.user.pincode;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.ui.view.gridpasswordview.GridPasswordView;

public class PinCodeModifyActivity_ViewBinding implements Unbinder {
    private PinCodeModifyActivity target;

    public PinCodeModifyActivity_ViewBinding(PinCodeModifyActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.gridPasswordView = Utils.findRequiredViewAsType(source, R.id.gridPasswordView, "field 'gridPasswordView'", GridPasswordView.class);
        target.btnReset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'btnReset'", Button.class);
        target.tvPinCode = Utils.findRequiredViewAsType(source, R.id.tv_pin_code, "field 'tvPinCode'", TextView.class);
        target.tvSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tvSetting'", TextView.class);
        target.tvPinClose = Utils.findRequiredViewAsType(source, R.id.tv_pin_close, "field 'tvPinClose'", TextView.class);
    }

    @Override
    public void unbind() {
        PinCodeModifyActivity target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gridPasswordView = null;
        target.btnReset = null;
        target.tvPinCode = null;
        target.tvSetting = null;
        target.tvPinClose = null;
    }
}
