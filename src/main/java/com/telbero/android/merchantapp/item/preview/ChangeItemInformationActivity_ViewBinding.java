/*
 * Connects five fields of ChangeItemInformationActivity to views found by id under source, and
 * clears them again. The constructor fills every field at once, and Utils.findRequiredViewAsType
 * throws if an id is missing or has the wrong view type, so the layout must hold all five. unbind
 * can run only once, because it drops the target before clearing the fields and a second call then
 * finds null and throws.
 */
package com.telbero.android.merchantapp.item.preview;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class ChangeItemInformationActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private ChangeItemInformationActivity target;

  public ChangeItemInformationActivity_ViewBinding(ChangeItemInformationActivity target, View source) {
    this.target = target;

    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
    target.btnCode = Utils.findRequiredViewAsType(source, R.id.btnCode, "field 'btnCode'", Button.class);
    target.layoutCode = Utils.findRequiredViewAsType(source, R.id.layoutCode, "field 'layoutCode'", LinearLayout.class);
    target.btnReset = Utils.findRequiredViewAsType(source, R.id.btnReset, "field 'btnReset'", Button.class);
  }

  @Override
  public void unbind() {
    ChangeItemInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etCode = null;
    target.btnCode = null;
    target.layoutCode = null;
    target.btnReset = null;
  }
}
