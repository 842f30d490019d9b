/*
 * Wires the bank preview screen's status layout, creation layout and bottom edit button into the
 * activity, and sets them back to null in unbind.
 */
package com.telbero.android.merchantapp.finance;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class FinanceBankPreviewActivity_ViewBinding implements Unbinder {
  private FinanceBankPreviewActivity target;

  @UiThread
  public FinanceBankPreviewActivity_ViewBinding(FinanceBankPreviewActivity target, View source) {
    this.target = target;

    target.layoutStatus = Utils.findRequiredViewAsType(source, R.id.layoutStatus, "field 'layoutStatus'", LinearLayout.class);
    target.layoutCreate = Utils.findRequiredViewAsType(source, R.id.layoutCreate, "field 'layoutCreate'", LinearLayout.class);
    // The edit button is found under the shared bottom_button id, so the layout must use that id
    // or binding throws.
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.bottom_button, "field 'btnEdit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinanceBankPreviewActivity target = this.target;
    // Calling unbind twice throws here, because the first call already dropped target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutStatus = null;
    target.layoutCreate = null;
    target.btnEdit = null;
  }
}
