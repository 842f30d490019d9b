/*
 * Builds state-dependent text colours and icon drawables for bar items: pressed or selected shows
 * the selected variant, and any other state the normal one.
 */
package com.welnelin.android.nav;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

public class NavigationSelectorUtils {
    public static boolean isValidColor(String colorStr) {
        // Checks only a leading # and a total length of 7, so #FF6600 passes while #F60 or
        // #FFFF6600 falls back to a default; the six characters are left to Color.parseColor.
        return !TextUtils.isEmpty(colorStr) && colorStr.length() == 7 && colorStr.startsWith("#");
    }

    public static ColorStateList createColorStateList(String colorNormalStr, String colorSelectedStr) {

        if (!isValidColor(colorNormalStr)) {
            colorNormalStr = "#333333";
        }
        if (!isValidColor(colorSelectedStr)) {
            colorSelectedStr = "#CC0000";
        }

        int[] colors = new int[]{
                Color.parseColor(colorSelectedStr),
                Color.parseColor(colorSelectedStr),
                Color.parseColor(colorNormalStr),
                Color.parseColor(colorNormalStr)
        };
        // States are matched in order and the first match wins, so pressed and selected are listed
        // before enabled, and the empty set last catches every remaining state.
        int[][] states = new int[4][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_selected};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[0];

        return new ColorStateList(states, colors);
    }

    public static StateListDrawable createIconSelector(Drawable normalDrawable, Drawable selectedDrawable) {

        StateListDrawable stateListDrawable = new StateListDrawable();

        // Same order as the colour list, so icon and text change together.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        stateListDrawable.addState(new int[0], normalDrawable);

        return stateListDrawable;
    }
}
