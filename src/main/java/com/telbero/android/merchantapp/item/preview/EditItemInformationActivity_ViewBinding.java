/*
 * Connects nine view fields of EditItemInformationActivity to views found by id under source: the
 * three store inputs, the advertisement title and link inputs with the link's test label and row,
 * the submit button and the map label. Each lookup uses Utils.findRequiredViewAsType, which throws
 * if the id is absent or the view has another type, so the activity's layout must hold all nine
 * for binding to succeed. unbind clears the target reference before nulling the fields, so it
 * works once and a second call throws IllegalStateException.
 */
package com.telbero.android.merchantapp.item.preview;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class EditItemInformationActivity_ViewBinding implements Unbinder {
  private EditItemInformationActivity target;

  public EditItemInformationActivity_ViewBinding(EditItemInformationActivity target, View source) {
    this.target = target;

    target.etStoresName = Utils.findRequiredViewAsType(source, R.id.etStoresName, "field 'etStoresName'", EditText.class);
    target.etStoresTel = Utils.findRequiredViewAsType(source, R.id.etStoresTel, "field 'etStoresTel'", EditText.class);
    target.etStoresAddress = Utils.findRequiredViewAsType(source, R.id.etStoresAddress, "field 'etStoresAddress'", EditText.class);
    target.etPreferentialTitle = Utils.findRequiredViewAsType(source, R.id.etPreferentialTitle, "field 'etPreferentialTitle'", EditText.class);
    target.etLink = Utils.findRequiredViewAsType(source, R.id.etLink, "field 'etLink'", EditText.class);
    target.tvLink = Utils.findRequiredViewAsType(source, R.id.tvLink, "field 'tvLink'", TextView.class);
    target.layoutLink = Utils.findRequiredViewAsType(source, R.id.layoutLink, "field 'layoutLink'", LinearLayout.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    target.tvLocationMap = Utils.findRequiredViewAsType(source, R.id.tvLocationMap, "field 'tvLocationMap'", TextView.class);
  }

  @Override
  public void unbind() {
    EditItemInformationActivity target = this.target;
    // A null target means unbind has already run for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etStoresName = null;
    target.etStoresTel = null;
    target.etStoresAddress = null;
    target.etPreferentialTitle = null;
    target.etLink = null;
    target.tvLink = null;
    target.layoutLink = null;
    target.btnSubmit = null;
    target.tvLocationMap = null;
  }
}
