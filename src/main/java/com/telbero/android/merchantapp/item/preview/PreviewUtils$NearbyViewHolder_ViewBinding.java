/*
 * Fills the eleven view fields of PreviewUtils.NearbyViewHolder from the inflated nearby card and
 * nulls them on unbind. Every field goes through findRequiredViewAsType, so a missing id or a view
 * of another class fails with an exception naming the field. unbind throws IllegalStateException
 * if it runs twice.
 */
package com.telbero.android.merchantapp.item.preview;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class PreviewUtils$NearbyViewHolder_ViewBinding implements Unbinder {
  private PreviewUtils.NearbyViewHolder target;

  public PreviewUtils$NearbyViewHolder_ViewBinding(PreviewUtils.NearbyViewHolder target,
      View source) {
    this.target = target;

    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.newFlag = Utils.findRequiredViewAsType(source, R.id.new_flag, "field 'newFlag'", ImageView.class);
    target.thumbnailPlaceholderText = Utils.findRequiredViewAsType(source, R.id.thumbnail_placeholder_text, "field 'thumbnailPlaceholderText'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.currentPrice = Utils.findRequiredViewAsType(source, R.id.current_price, "field 'currentPrice'", TextView.class);
    target.listPrice = Utils.findRequiredViewAsType(source, R.id.list_price, "field 'listPrice'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.likes = Utils.findRequiredViewAsType(source, R.id.likes, "field 'likes'", TextView.class);
    target.outlet = Utils.findRequiredViewAsType(source, R.id.outlet, "field 'outlet'", TextView.class);
    // skimButton is typed as Button, so the layout's skim_button must be a Button or a subclass of
    // it.
    target.skimButton = Utils.findRequiredViewAsType(source, R.id.skim_button, "field 'skimButton'", Button.class);
    // The id keeps the spelling tv_barginCount, and renaming it in the layout needs the same
    // change here and in the holder's annotation.
    target.tvBarginCount = Utils.findRequiredViewAsType(source, R.id.tv_barginCount, "field 'tvBarginCount'", TextView.class);
  }

  @Override
  public void unbind() {
    PreviewUtils.NearbyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target first is what makes the null check above reject a repeated unbind.
    this.target = null;

    target.thumbnail = null;
    target.newFlag = null;
    target.thumbnailPlaceholderText = null;
    target.name = null;
    target.currentPrice = null;
    target.listPrice = null;
    target.distance = null;
    target.likes = null;
    target.outlet = null;
    target.skimButton = null;
    target.tvBarginCount = null;
  }
}
