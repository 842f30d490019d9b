/*
 * A Drawable that draws a bitmap centred in its bounds when one is loaded, and otherwise draws up
 * to three characters of text centred in black or a given colour. Alpha and colour filter go to
 * both paints, so the result can be tinted like any icon.
 */
package com.welnelin.android.browser.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TextDrawable extends Drawable {
    private Paint fillPaint;
    private Paint textPaint;
    private Rect textBounds;
    private int textColor = Color.BLACK;
    private String text;
    private Bitmap iconBitmap;
    private int iconResId;
    private RectF iconBounds;

    public TextDrawable(Context context, String text, @ColorInt int color) {
        textBounds = new Rect();
        iconBounds = new RectF();
        this.text = text;
        this.textColor = color;
        initPaints(context);
    }

    public TextDrawable(Context context, String text) {
        this(context, text, Color.BLACK);
    }

    private void initPaints(Context context) {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 14 sp is converted to pixels with the display density, so the text scales with the
        // user's font setting.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                14, context.getResources().getDisplayMetrics()));
        textPaint.setColor(textColor);

        if (iconResId != 0) {
            iconBitmap = BitmapFactory.decodeResource(context.getResources(), iconResId);
        }

        if (!TextUtils.isEmpty(this.text)) {
            // Keeps at most three characters, so "Settings" becomes "Set"; null or empty text is
            // left alone.
            this.text = this.text.substring(0, Math.min(3, this.text.length()));
        }
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        if (iconBitmap != null) {
            iconBounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
            float x = iconBounds.right / 2f - iconBitmap.getWidth() / 2f;
            float y = iconBounds.bottom / 2f - iconBitmap.getHeight() / 2f;
            canvas.drawBitmap(iconBitmap, x, y, fillPaint);
        } else {
            if (this.text == null) {
                return;
            }

            // The bounds rectangle gives the glyph height for vertical centring, and the sum of
            // the per-character widths gives the horizontal extent.
            textPaint.getTextBounds(this.text, 0, this.text.length(), textBounds);
            float[] widths = new float[this.text.length()];
            textPaint.getTextWidths(this.text, widths);
            float textWidth = 0;
            for (float width : widths) {
                textWidth += width;
            }

            int w = bounds.width();
            int h = bounds.height();

            // For a width of 48 and a text width of 30, x = left + 24 − 15 = left + 9.
            float x = bounds.left + w / 2f - textWidth / 2f;
            // drawText takes a baseline: for a height of 48 and a glyph height of 20, y = top + 24
            // + 10 = top + 34, so the glyphs sit about 14 to 34 pixels down.
            float y = bounds.top + h / 2f + textBounds.height() / 2f;

            canvas.drawText(this.text, x, y, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because only the glyph or bitmap pixels are painted.
        return PixelFormat.TRANSLUCENT;
    }

}
