/*
 * Builds a four-cell digit entry: a white bordered row of TextViews split by thin dividers, with
 * an invisible numeric EditText laid over the whole row that actually holds the text. Every text
 * change redraws the cells from the EditText, then tells the listener, and when the fourth digit
 * arrives the listener also gets onInputFinished. Showing or masking digits changes only what
 * refreshCells writes into the cells, never the stored text.
 */
package com.telbero.android.merchantapp.base.ui.view.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of four digit cells. One transparent EditText over the row takes the input; each cell
 * shows its digit, masked unless {@link #togglePasswordVisibility()} made them visible.
 */
public class GridPasswordView extends FrameLayout {

    public interface OnPasswordChangedListener {
        /** Called on every change of the input. */
        void onPasswordChanged(String psw);

        /** Called when all cells are filled. */
        void onInputFinished(String psw);
    }

    private static final int LENGTH = 4;
    private static final String MASK = "●";

    /**
     * Cell i shows character i of input; refreshCells is the only place that sets their text.
     */
    private final TextView[] cells = new TextView[LENGTH];
    private final EditText input;
    /**
     * Starts false, so a new view shows masks.
     */
    private boolean passwordVisible;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.WHITE);
        // A stroke of (int) density pixels is roughly 1dp; the dividers below use the same width.
        frame.setStroke((int) density, 0xFFCCCCCC);
        row.setBackground(frame);
        for (int i = 0; i < LENGTH; i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(0xFFCCCCCC);
                // Dividers go only between cells, so four cells get three dividers.
                row.addView(divider, new LinearLayout.LayoutParams((int) density, LayoutParams.MATCH_PARENT));
            }
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(0xFF333333);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            cells[i] = cell;
            // Width 0 with weight 1 gives each cell an equal share of the row; the height is 48dp.
            row.addView(cell, new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the text at four characters, so refreshCells never meets more digits than there are
        // cells.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setBackground(null);
        input.setPadding(0, 0, 0, 0);
        input.setMinHeight(0);
        // Transparent text, no cursor and no long-press keep the EditText unseen and without a
        // selection menu, while it still takes focus and key input over the cells.
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.setLongClickable(false);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                refreshCells();
                if (listener != null) {
                    listener.onPasswordChanged(psw);
                    // Length can only reach four because of the filter, so deleting a digit and
                    // typing it again reports onInputFinished a second time.
                    if (psw.length() == LENGTH) {
                        listener.onInputFinished(psw);
                    }
                }
            }
        });
        // Added after the row so it lies on top and receives taps on the cells.
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /** Switches the cells between masked and plain digits. */
    public void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        // Redraws directly because no text change happens here to trigger afterTextChanged.
        refreshCells();
    }

    private void refreshCells() {
        Editable text = input.getText();
        for (int i = 0; i < LENGTH; i++) {
            String digit = i < text.length() ? String.valueOf(text.charAt(i)) : "";
            // With input "12" and masks on, the cells read ●, ●, empty, empty; made visible they
            // read 1, 2, empty, empty.
            cells[i].setText(passwordVisible || digit.isEmpty() ? digit : MASK);
        }
    }
}
