/*
 * Connects a VerificationActivity's view fields to the views in its layout, and later releases
 * them. The constructor looks up each view by id in the source view and assigns it to the matching
 * field. unbind clears those same fields so the activity no longer holds its views.
 */
package com.telbero.android.merchantapp.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class VerificationActivity_ViewBinding implements Unbinder {
    private VerificationActivity target;

    /**
     * Each lookup throws an exception when the id is absent from source or the view is not of the
     * requested class. As a result, every field is non-null once construction finishes.
     */
    public VerificationActivity_ViewBinding(VerificationActivity target, View source) {
        this.target = target;

        target.tvTel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'tvTel'", TextView.class);
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
        target.btnCode = Utils.findRequiredViewAsType(source, R.id.btn_code, "field 'btnCode'", Button.class);
        target.layoutCode = Utils.findRequiredViewAsType(source, R.id.layout_code, "field 'layoutCode'", LinearLayout.class);
        target.btnReset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'btnReset'", Button.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
        target.tvDescriptionSub = Utils.findRequiredViewAsType(source, R.id.tv_description_sub, "field 'tvDescriptionSub'", TextView.class);
    }

    @Override
    public void unbind() {
        VerificationActivity target = this.target;
        // A second unbind finds target already null and throws rather than clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTel = null;
        target.etCode = null;
        target.btnCode = null;
        target.layoutCode = null;
        target.btnReset = null;
        target.tvDescription = null;
        target.tvDescriptionSub = null;
    }
}
