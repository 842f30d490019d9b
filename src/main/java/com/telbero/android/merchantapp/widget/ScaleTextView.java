/*
 * Widens the gaps between characters. It inserts a no-break space after every character but the
 * last, then scales each inserted space horizontally with a ScaleXSpan. Every setText passes
 * through the override, which keeps the unspaced text so that setSpacing can rebuild the display
 * with a new width.
 */
package com.telbero.android.merchantapp.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 支持文字的左右间隔宽度设置的TextView
 */
public class ScaleTextView extends AppCompatTextView {

    private float spacing = 0f;
    private CharSequence originalText;

    public ScaleTextView(Context context) {
        super(context);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null becomes empty text, so the display turns empty rather than skipping the update.
        originalText = text == null ? "" : text;
        applySpacing();
    }

    private void applySpacing() {
        if (originalText == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < originalText.length(); i++) {
            builder.append(originalText.charAt(i));
            if (i + 1 < originalText.length()) {
                builder.append("\u00A0");
            }
        }
        String finalText = builder.toString();
        SpannableString sp = new SpannableString(finalText);
        if (finalText.length() > 1) {
            // Inserted spaces sit at the odd indices: "abc" becomes "a b c" with spans at 1 and 3.
            // The factor (spacing + 1) / 10 gives 0.1 of a normal space for spacing 0 and a full
            // space for spacing 9.
            for (int i = 1; i < finalText.length(); i += 2) {
                sp.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Calls the superclass setText so the override is not re-entered and originalText keeps
        // the unspaced text.
        super.setText(sp, BufferType.SPANNABLE);
    }

}
