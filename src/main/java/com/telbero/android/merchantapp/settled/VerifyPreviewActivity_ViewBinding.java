/*
 * Binds the four annotated views of VerifyPreviewActivity: the constructor looks up each one by id
 * in the source view and assigns it to the target's field, and unbind clears them again.
 */
package com.telbero.android.merchantapp.settled;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class VerifyPreviewActivity_ViewBinding implements Unbinder {
  private VerifyPreviewActivity target;

  public VerifyPreviewActivity_ViewBinding(VerifyPreviewActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or has the wrong type, and the quoted field name
    // appears in the error message.
    target.layoutCreate = Utils.findRequiredViewAsType(source, R.id.layout_create, "field 'layoutCreate'", LinearLayout.class);
    target.layoutStatus = Utils.findRequiredViewAsType(source, R.id.layout_status, "field 'layoutStatus'", LinearLayout.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'btnEdit'", Button.class);
  }

  @Override
  public void unbind() {
    VerifyPreviewActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutCreate = null;
    target.layoutStatus = null;
    target.btnSave = null;
    target.btnEdit = null;
  }
}
