/*
 * A single-line text field that shows a clear icon at its right end while it holds text, and
 * empties itself when a touch ends on that icon. A text watcher toggles the icon after every
 * change and passes the new text to an optional OnTextChanged listener. Clearing goes through
 * setText(""), which fires the same watcher, so the icon hides and the listener receives an empty
 * string.
 */
package com.telbero.android.merchantapp.base.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.telbero.android.merchantapp.R;

public class DeleteEditText extends EditText {

    private Drawable deleteDrawable;
    private int leftPadding;
    private int topPadding;

    public DeleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeleteEditText(Context context) {
        super(context);
        init();
    }

    /**
     * All three constructors end here. The padding is therefore set after any XML attributes are
     * applied, and overrides padding declared in a layout.
     */
    private void init() {
        deleteDrawable = getResources().getDrawable(R.drawable.ic_delete_file);
        setSingleLine(true);
        leftPadding = getResources().getDimensionPixelOffset(R.dimen.m30);
        topPadding = leftPadding;

        initPadding();
        setDrawable(false);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                setDrawable(str.length() > 0);

                if (onTextChanged != null) {
                    onTextChanged.onChanged(str);
                }
            }
        });
    }

    /**
     * The drawable padding reuses topPadding, which equals the side padding.
     */
    private void setDrawable(boolean show) {
        if (show) {
            setCompoundDrawablesWithIntrinsicBounds(
                    null, null, deleteDrawable, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(
                    null, null, null, null);
        }

        setCompoundDrawablePadding(topPadding);
    }

    private void initPadding() {
        setPadding(leftPadding, topPadding, leftPadding, topPadding);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The hit test runs even when the icon is hidden, and the event always continues to the
        // superclass afterwards.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            // The hit area is a strip at the right edge of the visible bounds, as wide as the
            // icon's minimum width plus 10 px. For example, a 48 px icon gives a 58 px strip.
            rect.left = rect.right - deleteDrawable.getMinimumWidth() - 10; // 清除的图片宽度+10px抗抖动
            if (rect.contains(x, y)) {
                setText("");
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Optional. While it is null, text changes only toggle the icon.
     */
    private OnTextChanged onTextChanged;

    public interface OnTextChanged {
        public void onChanged(String str);
    }

    public void setOnTextChanged(OnTextChanged o) {
        onTextChanged = o;
    }
}
