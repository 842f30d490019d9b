/*
 * Connects eight view fields of a CommentListActivity to views found by id under a source view,
 * and clears them again on unbind. The constructor fails at once if an id is missing or its view
 * has another type, with a message naming the field. unbind works once; a second call finds target
 * null and throws.
 */
package com.telbero.android.merchantapp.comment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class CommentListActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; the null check in unbind relies on it.
   */
  private CommentListActivity target;

  @UiThread
  public CommentListActivity_ViewBinding(CommentListActivity target, View source) {
    this.target = target;

    // Each lookup throws instead of returning null, so the activity can use these fields without
    // null checks while bound.
    target.tvCommentHeader = Utils.findRequiredViewAsType(source, R.id.tv_comment_header, "field 'tvCommentHeader'", TextView.class);
    target.rvComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'rvComment'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.etReply = Utils.findRequiredViewAsType(source, R.id.et_reply, "field 'etReply'", EditText.class);
    target.btnReply = Utils.findRequiredViewAsType(source, R.id.btn_reply, "field 'btnReply'", Button.class);
    target.layoutReply = Utils.findRequiredViewAsType(source, R.id.layout_reply, "field 'layoutReply'", LinearLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RelativeLayout.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
  }

  /**
   * A subclass overriding unbind must call this so these fields are released too.
   */
  @Override
  @CallSuper
  public void unbind() {
    CommentListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so this binding stops holding the activity and any later unbind fails.
    this.target = null;

    target.tvCommentHeader = null;
    target.rvComment = null;
    target.swipeRefresh = null;
    target.etReply = null;
    target.btnReply = null;
    target.layoutReply = null;
    target.content = null;
    target.empty = null;
  }
}
