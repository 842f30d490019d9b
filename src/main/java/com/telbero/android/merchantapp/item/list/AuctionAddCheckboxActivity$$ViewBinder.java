package com.telbero.android.merchantapp.item.list;

import android.view.View;

import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;

/**
 * Binds the save button and tip text; the checkbox container is looked up manually in onPostCreate
 * instead.
 */
public class AuctionAddCheckboxActivity$$ViewBinder<T extends com.telbero.android.merchantapp.item.list.AuctionAddCheckboxActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_holidays_submit, "field 'mSave'");
    target.mSave = finder.castView(view, R.id.btn_holidays_submit, "field 'mSave'");
    view = finder.findRequiredView(source, R.id.auction_add_tips, "field 'mTips'");
    target.mTips = finder.castView(view, R.id.auction_add_tips, "field 'mTips'");
  }

  /**
   * Clears the bound references on destroy so they are not held afterwards.
   */
  @Override public void unbind(T target) {
    target.mSave = null;
    target.mTips = null;
  }
}
