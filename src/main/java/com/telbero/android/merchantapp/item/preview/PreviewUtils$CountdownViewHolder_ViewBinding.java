/*
 * Fills the twelve view fields of PreviewUtils.CountdownViewHolder from the inflated countdown row
 * and nulls them again on unbind. Each lookup uses Utils.findRequiredView or
 * findRequiredViewAsType, which throw with the quoted field name if the id is absent or the view
 * has the wrong class. The layout and the holder must therefore change together.
 */
package com.telbero.android.merchantapp.item.preview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class PreviewUtils$CountdownViewHolder_ViewBinding implements Unbinder {
  private PreviewUtils.CountdownViewHolder target;

  public PreviewUtils$CountdownViewHolder_ViewBinding(PreviewUtils.CountdownViewHolder target,
      View source) {
    this.target = target;

    // Each id is searched beneath source, the inflated row, so ids that other layouts also use,
    // such as name or current_price, resolve inside this row only.
    target.rowViewGroup = Utils.findRequiredViewAsType(source, R.id.row_view_group, "field 'rowViewGroup'", ViewGroup.class);
    target.previewImage = Utils.findRequiredViewAsType(source, R.id.preview_image, "field 'previewImage'", ImageView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.lowestPrice = Utils.findRequiredViewAsType(source, R.id.lowest_price, "field 'lowestPrice'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    // previewSection and infoSection are fetched untyped because the holder declares them as plain
    // View.
    target.previewSection = Utils.findRequiredView(source, R.id.preview_section, "field 'previewSection'");
    target.infoSection = Utils.findRequiredView(source, R.id.info_section, "field 'infoSection'");
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.trademarkName = Utils.findRequiredViewAsType(source, R.id.trademark_name, "field 'trademarkName'", TextView.class);
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    target.endTimeLabel = Utils.findRequiredViewAsType(source, R.id.end_time_label, "field 'endTimeLabel'", TextView.class);
    target.currentPrice = Utils.findRequiredViewAsType(source, R.id.current_price, "field 'currentPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    PreviewUtils.CountdownViewHolder target = this.target;
    // The target is read and nulled before its fields are cleared, so a second unbind finds null
    // and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rowViewGroup = null;
    target.previewImage = null;
    target.status = null;
    target.lowestPrice = null;
    target.address = null;
    target.previewSection = null;
    target.infoSection = null;
    target.name = null;
    target.trademarkName = null;
    target.seekbar = null;
    target.endTimeLabel = null;
    target.currentPrice = null;
  }
}
