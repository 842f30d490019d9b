/*
 * Connects five EditMerchantActivity fields to views found by id in the given source view, and
 * clears them when unbind is called.
 */
package com.telbero.android.merchantapp.settled;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class EditMerchantActivity_ViewBinding implements Unbinder {
  private EditMerchantActivity target;

  public EditMerchantActivity_ViewBinding(EditMerchantActivity target, View source) {
    this.target = target;

    // Every view is required: a missing id or wrong type makes ButterKnife throw with the field
    // named in the message, so the layout must contain all five.
    target.layoutCreate = Utils.findRequiredViewAsType(source, R.id.layoutCreate, "field 'layoutCreate'", LinearLayout.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    target.tvSubmitNotice = Utils.findRequiredViewAsType(source, R.id.tvSubmitNotice, "field 'tvSubmitNotice'", TextView.class);
    target.tvToAudit = Utils.findRequiredViewAsType(source, R.id.tvToAudit, "field 'tvToAudit'", TextView.class);
    target.layoutToAudit = Utils.findRequiredViewAsType(source, R.id.layoutToAudit, "field 'layoutToAudit'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    EditMerchantActivity target = this.target;
    // The target is dropped on the first unbind, so a second call throws IllegalStateException
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutCreate = null;
    target.btnSubmit = null;
    target.tvSubmitNotice = null;
    target.tvToAudit = null;
    target.layoutToAudit = null;
  }
}
