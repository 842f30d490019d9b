/*
 * Static helpers that look up the system input method service from the view's context. Each does
 * nothing for a null view or when the service is unavailable. showKeyboard and hideKeyboard are
 * aliases.
 */
package com.telbero.android.merchantapp.base.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for an input view.
 */
public class InputMnagerUtils {

    /**
     * The service lookup can return null; both callers check for it.
     */
    private static InputMethodManager manager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first, since the keyboard is shown for the focused view.
        view.requestFocus();
        InputMethodManager imm = manager(view);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = manager(view);
        if (imm != null) {
            // Hides by the view's window token with no flags.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        showSoftInput(view);
    }

    public static void hideKeyboard(View view) {
        hideSoftInput(view);
    }
}
