/*
 * Builds an integer input row for a form cell and keeps the cell value in step with the field.
 * While the field is unfocused it shows the value with its unit appended, and while focused it
 * shows the value without the unit. Each text change writes the unit-free text to the cell and
 * posts a CellValueChangeEvent tagged by the host context. When either bound is non-zero, a value
 * above the max is cut back to the max at once, and a value below the min is raised only after the
 * field loses focus.
 */
package com.telbero.android.merchantapp.base.ui.view.cell;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.NumberUtils;
import com.telbero.android.merchantapp.base.tools.StringUtils;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.event.CellValueChangeEvent;
import com.telbero.android.merchantapp.finance.bankcard.IDynamicView;
import com.telbero.android.merchantapp.model.Cell;
import com.telbero.android.merchantapp.model.Section;

import org.greenrobot.eventbus.EventBus;

public class IntCellView {

    /**
     * The listeners read this field, not a local, so they act on whichever field this instance
     * built last.
     */
    private EditText inputView;

    /**
     * int ( 整数类型)
     */
    public LinearLayout createIntCellView(final Context context, final Section section, final Cell cell) {

        final String key = cell.getKey();

        String value = cell.getValue();
        // Fractional bounds are truncated toward zero, so a max of 9.9 becomes 9.
        final int min = (int) cell.getMin();
        final int max = (int) cell.getMax();
        final String unit = cell.getUnit();
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.edittext, null);
        inputView = (EditText) linearLayout.findViewById(R.id.edittext);
        // The id comes from the key's hash, so the same key gets the same id each time the row is
        // built.
        inputView.setId(Math.abs(cell.getKey().hashCode()));
        if (value != null && unit != null) {
            inputView.setText(value + unit);
        } else if (value != null) {
            inputView.setText(value);
        }
        // The initial setText runs before this watcher is attached, so building the row posts no
        // event.
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String unitValue = s.toString().trim();

                if (!TextUtils.isEmpty(unit)) {
                    unitValue = StringUtils.removeLastString(s.toString().trim(), unit);

                }

                if (min != 0 || max != 0) {
                    if (!TextUtils.isEmpty(unitValue) && NumberUtils.isNumber(unitValue)) {
                        // Text that is not a number, such as a lone "-", skips the range check.
                        if (Double.valueOf(unitValue) > max) {
                            unitValue = String.valueOf(max);
                            // Setting text here re-enters this watcher. With a max of 100, typing
                            // "150" sets "100", and the nested pass finds nothing above the max
                            // and stops.
                            inputView.setText(unitValue);
                            inputView.setSelection(unitValue.length());
                            ToastUtils.show("最大" + max);
                        } else if (Double.valueOf(unitValue) < min && !inputView.hasFocus()) {
                            // With a min of 5 and "2" left in the field, the blur handler's
                            // setText re-enters here without focus, and the text becomes "5" plus
                            // the unit.
                            unitValue = String.valueOf(min);
                            // The field is not focused here, so it shows the unit again.
                            inputView.setText(TextUtils.isEmpty(unit) ? unitValue : unitValue + unit);
                            inputView.setSelection(inputView.getText().length());
                            ToastUtils.show("最小" + min);
                        }
                    }
                }
                // After a clamp, the nested pass has already stored and posted the clamped value,
                // and this outer pass stores and posts it again.
                cell.setValue(unitValue);

                // The context must implement IDynamicView, or the first edit throws a
                // ClassCastException.
                EventBus.getDefault().post(new CellValueChangeEvent(((IDynamicView) context).getTag(), cell.getKey(), cell.getValue()));
            }
        });

        inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String value = inputView.getText().toString();
                if (unit != null) {
                    // Removing the unit on focus and adding it back on blur fires the watcher each
                    // time; the blur pass is where the min check takes effect.
                    if (hasFocus) {
                        String str = StringUtils.removeLastString(value, unit);
                        inputView.setText(str);
                    } else {
                        if (!TextUtils.isEmpty(value)) {
                            inputView.setText(value + unit);
                        }
                    }
                } else if (!hasFocus && !TextUtils.isEmpty(value)) {
                    // Resetting the same text on blur still fires the watcher, so the min check
                    // also runs for cells without a unit.
                    inputView.setText(value);
                }
            }
        });
        return linearLayout;
    }
}
