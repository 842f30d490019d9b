/*
 * Binds the views of a DiscountPreviewActivity layout into that activity's fields through
 * ButterKnife, and releases them again. The constructor looks up twelve views by id in the given
 * root view and stores each one in a field of the target. unbind sets the same twelve fields back
 * to null. The layout must already be in place when the binding is built, and unbind may run only
 * once per binding.
 */
package com.telbero.android.merchantapp.discount;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class DiscountPreviewActivity_ViewBinding implements Unbinder {

    /**
     * The activity whose fields are filled; it becomes null once unbind has run, which is how a
     * second unbind is detected.
     */
    private DiscountPreviewActivity target;

    public DiscountPreviewActivity_ViewBinding(DiscountPreviewActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is not found in source or the view is not of the given
        // class; the quoted text names the field in that error.
        target.mReasonText = Utils.findRequiredViewAsType(source, R.id.reason, "field 'mReasonText'", TextView.class);
        target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.iv_checkbox, "field 'mCheckBox'", CheckBox.class);
        target.mAgreementView = Utils.findRequiredViewAsType(source, R.id.agreement, "field 'mAgreementView'", TextView.class);
        target.mSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'mSubmit'", Button.class);
        target.mEdit = Utils.findRequiredViewAsType(source, R.id.btn_edit_form, "field 'mEdit'", Button.class);
        target.mPreview = Utils.findRequiredViewAsType(source, R.id.btn_preview, "field 'mPreview'", Button.class);
        target.mChange = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'mChange'", Button.class);
        target.mRevert = Utils.findRequiredViewAsType(source, R.id.btn_revert, "field 'mRevert'", Button.class);
        target.mRevertChange = Utils.findRequiredViewAsType(source, R.id.btn_revert_edit, "field 'mRevertChange'", Button.class);
        target.mExchange = Utils.findRequiredViewAsType(source, R.id.btn_export, "field 'mExchange'", Button.class);
        target.mOffline = Utils.findRequiredViewAsType(source, R.id.btn_offline, "field 'mOffline'", Button.class);
        target.mPanel = Utils.findRequiredViewAsType(source, R.id.ll_panel, "field 'mPanel'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        DiscountPreviewActivity target = this.target;
        // A second call to unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that even a repeated call stops at the check above.
        this.target = null;

        // Dropping the references means the activity no longer holds its views after unbinding.
        target.mReasonText = null;
        target.mCheckBox = null;
        target.mAgreementView = null;
        target.mSubmit = null;
        target.mEdit = null;
        target.mPreview = null;
        target.mChange = null;
        target.mRevert = null;
        target.mRevertChange = null;
        target.mExchange = null;
        target.mOffline = null;
        target.mPanel = null;
    }
}
