/*
 * A ConstraintLayout that switches between its content, a loading view and an error view according
 * to an integer status. The content is its first child from XML inflation. The loading and error
 * views are inflated in the constructor but added as full-size children only the first time a
 * status needs them. One retry listener is held in a field, and the built-in error view and any
 * replacement both forward their taps to it. setRetryListener or a non-null listener passed to
 * showStatusWithRetry replaces it.
 */
package com.telbero.android.merchantapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telbero.android.merchantapp.R;

public class RetryLayout extends ConstraintLayout {

    private View errorView;
    private View progressView;
    private View contentView;
    /**
     * Last status passed to showStatusWithRetry; 0 before any call.
     */
    private int status;
    private TextView errorTitle;
    private TextView errorMessage;
    private OnClickListener retryListener;
    private ImageView errorIcon;

    public RetryLayout(Context context) {
        super(context);
        initViews(context);
    }

    public RetryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RetryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * 初始化错误视图和加载视图
     */
    private void initViews(Context context) {
        // Inflated with no parent, so neither view is attached yet. errorIcon, errorTitle and
        // errorMessage stay null until setErrorView looks them up.
        errorView = inflate(context, R.layout.view_error, null);
        progressView = inflate(context, R.layout.layout_loading, null);
        // The error view consumes taps instead of passing them to views underneath; a tap on it
        // retries through the retry listener, when one is set.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
    }

    public int getStatus() {
        return status;
    }

    /**
     * Removes the old loading view and adds the new one at full size; addView appends, so it draws
     * above the content.
     */
    public void setProgressView(View progressView) {
        if (this.progressView != null) {
            removeView(this.progressView);
        }
        this.progressView = progressView;
        addView(this.progressView, new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Looks up the icon, title and message inside the new view. If the view lacks those ids they
     * are null, and showStatusWithRetry then skips setting the texts.
     */
    public void setErrorView(View errorView) {
        if (this.errorView != null) {
            removeView(this.errorView);
        }
        this.errorView = errorView;
        errorIcon = this.errorView.findViewById(R.id.error_icon);
        errorTitle = this.errorView.findViewById(R.id.error_title);
        errorMessage = this.errorView.findViewById(R.id.error_message);
        this.errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
        addView(this.errorView, new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode())//如果在研发界面编辑, 就不初始化操作了.
            return;
        // Only runs for XML inflation, before any loading or error view has been added, so child 0
        // is the content; for a layout built in code contentView stays null.
        contentView = getChildAt(0);
    }


    /**
     * Status 1 shows the content, 0 the loading view, any other the error view with the message
     * (3 a failure, 4 empty); a given retry listener replaces the current one.
     */
    public void showStatusWithRetry(final int status, final String message, OnClickListener retryListener) {
        this.status = status;
        if (retryListener != null) {
            this.retryListener = retryListener;
        }
        // The first status 0 attaches the constructor-built loading view; the parent check keeps
        // it from being added twice.
        if (status == 0 && progressView.getParent() == null) {
            setProgressView(progressView);
        }
        // Attaching the built-in error view here is also the point where its title and message
        // views are found.
        if (status > 1 && errorView.getParent() == null) {
            setErrorView(errorView);
        }
        if (contentView != null) {
            // INVISIBLE rather than GONE keeps the content's space in the layout while another
            // view covers it.
            contentView.setVisibility(status == 1 ? VISIBLE : INVISIBLE);
        }
        progressView.setVisibility(status == 0 ? VISIBLE : GONE);
        errorView.setVisibility(status > 1 ? VISIBLE : GONE);
        if (status > 1 && errorTitle != null && errorMessage != null) {
            // For example, status 3 with message "timeout" shows the fixed failure title and
            // "timeout" below it. Status 4 with the empty text shows that text as the title and
            // the tap-to-refresh prompt below; 2 or 5 behave like 4.
            errorTitle.setText(status == 3 ? "加载失败" : message);
            errorMessage.setText(status == 3 ? message : "点击刷新");
        }
    }

    public void showStatus(final int status, final String message) {
        showStatusWithRetry(status, message, null);
    }

    public void showLoading() {
        showStatus(0, null);
    }

    public void showError() {
        showStatus(1, null);
    }

    public void showEmpty() {
        showStatus(4, "暂无数据");
    }

    /**
     * Unlike showStatusWithRetry, which ignores null, this replaces the listener even with null,
     * turning error-view taps into no-ops.
     */
    public void setRetryListener(OnClickListener retryListener) {
        this.retryListener = retryListener;
    }
}
