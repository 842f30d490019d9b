package com.telbero.android.merchantapp.countdown;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telbero.android.merchantapp.base.ui.view.pinneheader.PinnedHeaderListView;

// Generated code from Butter Knife. Do not modify!
public class CountdownListActivity$$ViewBinder<T extends CountdownListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id must resolve to a view, or findRequiredView fails for the named field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689689, "field 'mListView'");
    target.mListView = finder.castView(view, 2131689689, "field 'mListView'");
    view = finder.findRequiredView(source, 2131689683, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, 2131689683, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, 2131689677, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, 2131689677, "field 'mEmptyView'");
  }

  /**
   * Clears the bound views so the activity holds no references after unbind.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.mRefreshLayout = null;
    target.mEmptyView = null;
  }
}
