/*
 * A single-line text field that shows a delete icon at its right edge while it holds text, and
 * clears the text when that edge is tapped. init loads the drawables and padding and installs a
 * TextWatcher. After every edit the watcher calls setDrawable and then passes the new text to an
 * optional OnTextChanged callback. onTouchEvent tests each finger release against a strip at the
 * right end of the view's visible rectangle.
 */
package com.telbero.android.merchantapp.redeem;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;

import java.lang.reflect.Field;

public class DeleteScanEditText extends EditText {

    private Drawable deleteDrawable;
    private Drawable scanDrawable;
    private int leftPadding;
    private int topPadding;
    /**
     * Mirrors whether the delete icon is shown; onTouchEvent checks it so taps at the right edge
     * do nothing while the field is empty.
     */
    private boolean isShowDelete;

    private OnTextChanged onTextChanged;

    public DeleteScanEditText(Context context) {
        super(context);
        init();
    }

    public DeleteScanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeleteScanEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        deleteDrawable = getResources().getDrawable(R.drawable.ic_delete);
        scanDrawable = getResources().getDrawable(R.drawable.ic_scan_20px);
        setSingleLine(true);
        // The same grid_2x offset is used for every side of padding and for the gap between text
        // and icon.
        leftPadding = getResources().getDimensionPixelOffset(R.dimen.grid_2x);
        topPadding = leftPadding;
        initPadding();
        // Starts with no icon because the field starts empty.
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
                String text = s.toString();
                // Clearing through setText("") also runs this, which hides the icon and sends an
                // empty string to the callback.
                setDrawable(text.length() > 0);
                if (onTextChanged != null) {
                    onTextChanged.onTextChanged(text);
                }
            }
        });

        // 光标颜色
        try {
            // If the field cannot be found or set, the exception is ignored and the default cursor
            // stays.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(this, R.drawable.cursor);
        } catch (Exception ignored) {
        }
    }

    public void setDrawable(boolean showDelete) {
        this.isShowDelete = showDelete;
        if (showDelete) {
            setCompoundDrawablesWithIntrinsicBounds(null,
                    null,
                    deleteDrawable,
                    null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null,
                    null,
                    null,
                    null);
        }
        setCompoundDrawablePadding(topPadding);
    }

    private void initPadding() {
        setPadding(leftPadding, topPadding, leftPadding, topPadding);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Raw coordinates are used because the rectangle below comes from
            // getGlobalVisibleRect, not from the view's local bounds.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            Rect rect = new Rect(); // 控件在屏幕上所占区域
            getGlobalVisibleRect(rect);

            // Narrows the rectangle to a full-height strip one icon width plus 10 px wide; for
            // example, with right = 1000 and a 48 px icon, x from 942 to 1000 counts as a hit.
            rect.left = rect.right - deleteDrawable.getMinimumWidth() - 10;
            if (rect.contains(x, y) && isShowDelete) {
                setText("");
            }
        }
        // The event always reaches super as well, so normal focus and cursor handling still happen
        // after a clear.
        return super.onTouchEvent(event);
    }

    /**
     * Pass null to stop the text callbacks.
     */
    public void setOnTextChanged(OnTextChanged onTextChanged) {
        this.onTextChanged = onTextChanged;
    }

    public interface OnTextChanged {
        void onTextChanged(String s);
    }
}
