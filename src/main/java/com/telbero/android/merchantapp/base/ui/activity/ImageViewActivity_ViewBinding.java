/*
 * Fills ImageViewActivity's five view fields from views found by id under the given root, and
 * clears them on unbind. Each lookup is required, so a missing or wrongly typed view fails when
 * the binding is built, not later when the field is used.
 */
package com.telbero.android.merchantapp.base.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.ui.view.ListViewForScrollView;

public class ImageViewActivity_ViewBinding implements Unbinder {
  private ImageViewActivity target;

  public ImageViewActivity_ViewBinding(ImageViewActivity target, View source) {
    this.target = target;

    target.mHeadText = Utils.findRequiredViewAsType(source, R.id.tv_head, "field 'mHeadText'", TextView.class);
    target.mNetPicList = Utils.findRequiredViewAsType(source, R.id.listview_image_url, "field 'mNetPicList'", ListViewForScrollView.class);
    target.mLocalPicList = Utils.findRequiredViewAsType(source, R.id.listview_image_uri, "field 'mLocalPicList'", ListViewForScrollView.class);
    target.mCamera = Utils.findRequiredViewAsType(source, R.id.iv_camera, "field 'mCamera'", ImageView.class);
    target.mUploadButton = Utils.findRequiredViewAsType(source, R.id.bt_upload, "field 'mUploadButton'", Button.class);
  }

  @Override
  public void unbind() {
    ImageViewActivity target = this.target;
    // The target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadText = null;
    target.mNetPicList = null;
    target.mLocalPicList = null;
    target.mCamera = null;
    target.mUploadButton = null;
  }
}
