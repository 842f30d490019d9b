package com.telbero.android.merchantapp.settled;

import android.view.View;

import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;

public class AgreementActivity$$ViewBinder<T extends com.telbero.android.merchantapp.settled.AgreementActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails the bind if the view id is absent from the layout.
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
  }

  @Override
  public void unbind(T target) {
    // Drops view references so the target holds no views after unbinding.
    target.webview = null;
    target.progressbar = null;
  }
}
