/*
 * Password field with a password icon on the left and an eye icon on the right. Releasing a touch
 * over the eye flips isShowPwd, and setDrawable then swaps the eye icon and switches between
 * masked and plain text together. Padding and cursor are set up as in NameEditText, and the
 * padding is re-applied 100 ms after every focus change.
 */
package com.telbero.android.merchantapp.user.login;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;

import java.lang.reflect.Field;

public class PwdEditText extends EditText{

    private Drawable drawableLeft;
    private Drawable pwdShowDrawable;
    private Drawable pwdHideDrawable;
    private int leftPadding;
    private int topPadding;

    /**
     * Starts false, so a new field shows masked text with the closed-eye icon.
     */
    private boolean isShowPwd = false;

    public PwdEditText(Context context) {
        super(context);
        init();
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        drawableLeft = getResources().getDrawable(R.drawable.icon_dftmsg_password);
        pwdHideDrawable = getResources().getDrawable(R.drawable.icon_dftmsg_eye_close);
        pwdShowDrawable = getResources().getDrawable(R.drawable.icon_dftmsg_eye_open);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // re-apply the padding shortly after the focus changes
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initPadding();
                    }
                }, 100);

            }
        });
        leftPadding = getResources().getDimensionPixelOffset(R.dimen.merchantapp_login_et_padding_left);
        topPadding = leftPadding;
        initPadding();
        setDrawable();
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(this, R.drawable.merchantapp_cursor);
        } catch (Exception ignored) {

        }
    }

    /**
     * The icon and the transformation method are always changed in one call, so the eye shown
     * matches whether the text is visible.
     */
    private void setDrawable() {
        if (isShowPwd) {
            setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, pwdShowDrawable, null);
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, pwdHideDrawable, null);
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void initPadding() {
        setPadding(leftPadding, topPadding, leftPadding, topPadding);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int eventX = (int)event.getRawX();
            int eventY = (int)event.getRawY();
            // The hit area is the right strip of the visible rectangle, as wide as the eye icon's
            // minimum width. For example, a field spanning x 0 to 600 with a 48 px icon reacts to
            // releases from x 552 up to 600.
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            rect.left = rect.right - pwdHideDrawable.getMinimumWidth();
            if (rect.contains(eventX, eventY)) {
                isShowPwd = !isShowPwd;
                setDrawable();
            }
        }

        // The event is still passed to EditText, so a tap on the eye also gets the normal focus
        // and cursor handling.
        return super.onTouchEvent(event);
    }
}
