/*
 * Assigns four views of CouponEditActivity from the given view tree: the save button, the widget
 * container and the notice and warning texts. unbind sets them back to null. Each binding object
 * can be unbound only once.
 */
package com.telbero.android.merchantapp.coupon;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class CouponEditActivity_ViewBinding implements Unbinder {
  private CouponEditActivity target;

  @UiThread
  public CouponEditActivity_ViewBinding(CouponEditActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the tree or the view has another type, and the
    // error message names the field.
    target.mSaveButton = Utils.findRequiredViewAsType(source, R.id.save_btn, "field 'mSaveButton'", Button.class);
    target.mWidgetLayout = Utils.findRequiredViewAsType(source, R.id.widget_layout, "field 'mWidgetLayout'", LinearLayout.class);
    target.mNoticeText = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'mNoticeText'", TextView.class);
    target.mWarningText = Utils.findRequiredViewAsType(source, R.id.warning_text, "field 'mWarningText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes any repeated unbind throw
    // IllegalStateException instead of clearing twice.
    this.target = null;

    target.mSaveButton = null;
    target.mWidgetLayout = null;
    target.mNoticeText = null;
    target.mWarningText = null;
  }
}
