/*
 * Sets a button's text color to the app's accent color, read through ResourceUtils; a null button
 * is left alone.
 */
package com.telbero.android.merchantapp.base.tools.button;

import android.widget.Button;

import com.welnelin.android.browser.R;
import com.telbero.android.merchantapp.base.tools.ResourceUtils;

public class ButtonUtils {

    /**
     * 给bottom button设置text color
     */
    public static void setButtonTextColor(Button button) {
        if (button == null) {
            return;
        }
        button.setTextColor(ResourceUtils.getColor(R.color.colorAccent));
    }

}
