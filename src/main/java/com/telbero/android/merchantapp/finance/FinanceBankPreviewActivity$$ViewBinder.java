package com.telbero.android.merchantapp.finance;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

/**
 * Binds the three views required by the activity; a missing id fails at bind time instead of
 * leaving a null field.
 */
public class FinanceBankPreviewActivity$$ViewBinder<T extends FinanceBankPreviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.layoutStatus = (LinearLayout)finder.castView((View)finder.findRequiredView(source, 2131755223, "field \'layoutStatus\'"), 2131755223, "field \'layoutStatus\'");
    target.layoutCreate = (LinearLayout)finder.castView((View)finder.findRequiredView(source, 2131755224, "field \'layoutCreate\'"), 2131755224, "field \'layoutCreate\'");
    target.btnEdit = (Button)finder.castView((View)finder.findRequiredView(source, 2131755225, "field \'btnEdit\'"), 2131755225, "field \'btnEdit\'");
  }

  @Override
  public void unbind(T target) {
    // Clears the view references when the activity is destroyed, through ButterKnife.unbind.
    target.layoutStatus = null;
    target.layoutCreate = null;
    target.btnEdit = null;
  }
}
