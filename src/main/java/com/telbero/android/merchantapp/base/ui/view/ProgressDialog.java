/*
 * A dialog that can only be made through its Builder. Its content is a spinner centered in 24dp of
 * padding, and the user cannot dismiss it.
 */
package com.telbero.android.merchantapp.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A blocking dialog with a spinner, shown while a request runs.
 */
public class ProgressDialog extends Dialog {

    private ProgressDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        // 24dp converted to pixels: at density 2 this is 48 px on every side.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        setContentView(layout);
        // Back presses do not dismiss it, so the owner must close it, as
        // BaseActivity.cancelLoadingDialog does.
        setCancelable(false);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ProgressDialog build() {
            return new ProgressDialog(context);
        }
    }
}
