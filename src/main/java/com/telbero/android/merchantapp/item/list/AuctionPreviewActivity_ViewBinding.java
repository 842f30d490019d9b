/*
 * Fills the preview screen's view fields on AuctionPreviewActivity from the source view, and
 * unbind releases them again. The constructor looks up each view by id and casts it to its type,
 * and unbind clears the same thirteen fields, so the two lists must be changed together whenever a
 * field is added or removed.
 */
package com.telbero.android.merchantapp.item.list;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class AuctionPreviewActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity from construction until unbind and is null afterwards, which is how a
     * repeated unbind is detected.
     */
    private AuctionPreviewActivity target;

    public AuctionPreviewActivity_ViewBinding(AuctionPreviewActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is not in source or the view
        // has another class, so every one of these ids must exist in the layout the activity
        // inflates.
        target.mReasonText = Utils.findRequiredViewAsType(source, R.id.tv_item_preview_reason, "field 'mReasonText'", TextView.class);
        target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.rg_item_add_agreement, "field 'mCheckBox'", CheckBox.class);
        target.mAgreementView = Utils.findRequiredViewAsType(source, R.id.tv_item_add_agreement, "field 'mAgreementView'", TextView.class);
        target.mSubmit = Utils.findRequiredViewAsType(source, R.id.btn_item_add_submit, "field 'mSubmit'", Button.class);
        target.mEdit = Utils.findRequiredViewAsType(source, R.id.btn_item_add_edit, "field 'mEdit'", Button.class);
        target.mPreview = Utils.findRequiredViewAsType(source, R.id.btn_item_add_preview, "field 'mPreview'", Button.class);
        target.mChange = Utils.findRequiredViewAsType(source, R.id.btn_item_add_change, "field 'mChange'", Button.class);
        target.mRevert = Utils.findRequiredViewAsType(source, R.id.btn_item_add_cancel, "field 'mRevert'", Button.class);
        target.mRevertChange = Utils.findRequiredViewAsType(source, R.id.btn_item_add_revert_change, "field 'mRevertChange'", Button.class);
        target.mExchange = Utils.findRequiredViewAsType(source, R.id.btn_item_add_exchange, "field 'mExchange'", Button.class);
        target.mOffline = Utils.findRequiredViewAsType(source, R.id.btn_item_offline, "field 'mOffline'", Button.class);
        target.mPanel = Utils.findRequiredViewAsType(source, R.id.ll_item_preview_base, "field 'mPanel'", LinearLayout.class);
        target.mInfoPanel = Utils.findRequiredViewAsType(source, R.id.ll_item_add_panel_info, "field 'mInfoPanel'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AuctionPreviewActivity target = this.target;
        // A second unbind throws rather than quietly clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so this binding stops holding the activity even though the
        // fields are cleared through the local copy.
        this.target = null;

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
        target.mInfoPanel = null;
    }
}
