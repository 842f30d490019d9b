/*
 * Connects the progress bar of the loading row to CommentAdapter.ProcessViewHolder and clears it
 * on unbind; unbinding twice throws, because the first call nulls the holder reference.
 */
package com.telbero.android.merchantapp.comment;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.telbero.android.merchantapp.R;

public class CommentAdapter$ProcessViewHolder_ViewBinding implements Unbinder {
  private CommentAdapter.ProcessViewHolder target;

  public CommentAdapter$ProcessViewHolder_ViewBinding(CommentAdapter.ProcessViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row view has no progress bar of this class with this id.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CommentAdapter.ProcessViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
