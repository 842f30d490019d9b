/*
 * Connects the six views PhotoActivity uses to its fields and releases them again. The constructor
 * finds each view in the given root by id and checks its type, failing when one is missing; this
 * must happen before PhotoActivity's onPostCreate touches the fields, and unbind may run only
 * once.
 */
package com.telbero.android.merchantapp.settled;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class PhotoActivity_ViewBinding implements Unbinder {
  private PhotoActivity target;

  public PhotoActivity_ViewBinding(PhotoActivity target, View source) {
    this.target = target;

    // Each lookup names the field in its failure message, so a missing or wrongly typed view
    // points at the field to check.
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.tvPhotoDelete = Utils.findRequiredViewAsType(source, R.id.tv_photo_delete, "field 'tvPhotoDelete'", TextView.class);
    target.tvPhotoRotate = Utils.findRequiredViewAsType(source, R.id.tv_photo_rotate, "field 'tvPhotoRotate'", TextView.class);
    target.tvPhotoUpload = Utils.findRequiredViewAsType(source, R.id.tv_photo_upload, "field 'tvPhotoUpload'", TextView.class);
    target.layoutPhoto = Utils.findRequiredViewAsType(source, R.id.layout_photo, "field 'layoutPhoto'", RelativeLayout.class);
    target.btnUpload = Utils.findRequiredViewAsType(source, R.id.btn_upload, "field 'btnUpload'", Button.class);
  }

  @Override
  public void unbind() {
    PhotoActivity target = this.target;
    // A second unbind throws, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;
    target.tvPhotoDelete = null;
    target.tvPhotoRotate = null;
    target.tvPhotoUpload = null;
    target.layoutPhoto = null;
    target.btnUpload = null;
  }
}
