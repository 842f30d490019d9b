package com.telbero.android.merchantapp.base.tools;

import android.graphics.Paint;
import android.widget.TextView;

public class PaintUtils {

    /**
     * Draws the text struck through (e.g. a former price).
     */
    public static void setStrikeThrough(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
