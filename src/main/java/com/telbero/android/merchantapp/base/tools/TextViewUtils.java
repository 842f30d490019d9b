package com.telbero.android.merchantapp.base.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

/**
 * Text with an inline drawable (e.g. the red star of a required field) for Html.fromHtml.
 */
public class TextViewUtils {

    /**
     * text, then the drawable, then suffix; the img source is the drawable's resource id, which
     * the getter below resolves.
     */
    public static String buildImageHtml(String text, int drawableRes, String suffix) {
        return TextUtils.htmlEncode(text == null ? "" : text) + "<img src='" + drawableRes + "'/>"
                + TextUtils.htmlEncode(suffix == null ? "" : suffix);
    }

    public static String getImageHtml(String text, int drawableRes, String suffix) {
        return buildImageHtml(text, drawableRes, suffix);
    }

    public static Html.ImageGetter createImageGetter(final Context context) {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                try {
                    Drawable drawable = ContextCompat.getDrawable(context, Integer.parseInt(source));
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    }
                    return drawable;
                } catch (RuntimeException e) {
                    return null;
                }
            }
        };
    }

    public static Html.ImageGetter getImageGetter(Context context) {
        return createImageGetter(context);
    }
}
