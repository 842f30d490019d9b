/*
 * Sets PreviewItemListActivity.layoutContent to the view with id layout_content. It fails with an
 * exception naming the field if that id is missing or is not a LinearLayout. unbind nulls the
 * field and throws IllegalStateException on a second call.
 */
package com.telbero.android.merchantapp.item.preview;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class PreviewItemListActivity_ViewBinding implements Unbinder {
  private PreviewItemListActivity target;

  public PreviewItemListActivity_ViewBinding(PreviewItemListActivity target, View source) {
    this.target = target;

    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PreviewItemListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContent = null;
  }
}
