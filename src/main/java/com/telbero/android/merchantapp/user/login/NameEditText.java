/*
 * Text field for an account name that shows an account icon on its left. It pads all four sides
 * with the same dimension resource and sets its own cursor drawable.
 */
package com.telbero.android.merchantapp.user.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;

import java.lang.reflect.Field;

public class NameEditText extends EditText {

    private Drawable drawableLeft;
    private int leftPadding;
    private int topPadding;

    public NameEditText(Context context) {
        super(context);
        init();
    }

    public NameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NameEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        drawableLeft = getResources().getDrawable(R.drawable.icon_dftmsg_account);
        leftPadding = getResources().getDimensionPixelOffset(R.dimen.merchantapp_login_et_padding_left);
        // Vertical padding reuses the horizontal dimension, so all four sides are equal.
        topPadding = leftPadding;
        setCursorVisible(true);
        initPadding();
        setDrawable();
        try {
            // The cursor drawable is set by writing TextView's private mCursorDrawableRes field
            // through reflection. Any exception is swallowed, and the default cursor then stays.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(this, R.drawable.merchantapp_cursor);
        } catch (Exception ignored) {

        }
    }

    private void setDrawable() {
        setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
    }

    private void initPadding() {
        setPadding(leftPadding, topPadding, leftPadding, topPadding);
    }
}
