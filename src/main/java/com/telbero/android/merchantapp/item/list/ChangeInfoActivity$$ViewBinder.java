package com.telbero.android.merchantapp.item.list;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;

/**
 * Binds the four required views by id and fails with the field name if one is missing.
 */
public class ChangeInfoActivity$$ViewBinder<T extends ChangeInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mLayoutRoot = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.product_info_root, "field 'mLayoutRoot'"), R.id.product_info_root, "field 'mLayoutRoot'");
    target.mShowMore = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.show_more, "field 'mShowMore'"), R.id.show_more, "field 'mShowMore'");
    target.mSave = (Button) finder.castView((View) finder.findRequiredView(source, R.id.save_product, "field 'mSave'"), R.id.save_product, "field 'mSave'");
    target.mChangeTips = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.change_textView, "field 'mChangeTips'"), R.id.change_textView, "field 'mChangeTips'");
  }

  @Override
  public void unbind(T target) {
    target.mLayoutRoot = null;
    target.mShowMore = null;
    target.mSave = null;
    target.mChangeTips = null;
  }
}
