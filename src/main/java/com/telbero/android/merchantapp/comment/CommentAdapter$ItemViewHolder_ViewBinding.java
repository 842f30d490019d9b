/*
 * Connects each view of a comment row to the matching field of CommentAdapter.ItemViewHolder, and
 * clears those fields again on unbind. The constructor looks up the nine views by id inside the
 * given row view. unbind drops the holder reference first and then nulls every field, so it can
 * run only once per binding.
 */
package com.telbero.android.merchantapp.comment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.udesk.R;

public class CommentAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private CommentAdapter.ItemViewHolder target;

  public CommentAdapter$ItemViewHolder_ViewBinding(CommentAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception whose message names the quoted field when the id is
    // absent from the row or the view is of another class, so every id must exist in the inflated
    // layout.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvItem = Utils.findRequiredViewAsType(source, R.id.tv_item, "field 'tvItem'", TextView.class);
    target.layoutItemStar = Utils.findRequiredViewAsType(source, R.id.layout_item_star, "field 'layoutItemStar'", LinearLayout.class);
    target.layoutServiceStar = Utils.findRequiredViewAsType(source, R.id.layout_service_star, "field 'layoutServiceStar'", LinearLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.layoutImgs = Utils.findRequiredViewAsType(source, R.id.layout_imgs, "field 'layoutImgs'", LinearLayout.class);
    target.tvBtnReply = Utils.findRequiredViewAsType(source, R.id.tv_btn_reply, "field 'tvBtnReply'", TextView.class);
    target.tvReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tvReply'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentAdapter.ItemViewHolder target = this.target;
    // A second unbind call finds the reference already null and throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvDate = null;
    target.tvItem = null;
    target.layoutItemStar = null;
    target.layoutServiceStar = null;
    target.content = null;
    target.layoutImgs = null;
    target.tvBtnReply = null;
    target.tvReply = null;
  }
}
