/*
 * Connects three views of an EditMerchantAuditActivity to its fields and later releases them. The
 * constructor finds each view in the given root by id and checks its type, failing when one is
 * missing; unbind clears the fields and may run only once.
 */
package com.telbero.android.merchantapp.settled;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class EditMerchantAuditActivity_ViewBinding implements Unbinder {
  private EditMerchantAuditActivity target;

  public EditMerchantAuditActivity_ViewBinding(EditMerchantAuditActivity target, View source) {
    this.target = target;

    target.layoutCreate = Utils.findRequiredViewAsType(source, R.id.layout_create, "field 'layoutCreate'", LinearLayout.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.tvSubmitNotice = Utils.findRequiredViewAsType(source, R.id.tv_submit_notice, "field 'tvSubmitNotice'", TextView.class);
  }

  @Override
  public void unbind() {
    EditMerchantAuditActivity target = this.target;
    // The target was nulled by the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutCreate = null;
    target.btnSubmit = null;
    target.tvSubmitNotice = null;
  }
}
