/*
 * Builds an editable numeric row for a cell, optionally showing a unit suffix, and keeps the
 * cell's value in step with every edit. A text watcher strips the unit, clamps the value to min
 * and max when either is non-zero, stores the plain number in the cell and posts a
 * CellValueChangeEvent. A focus listener removes the unit while the field is edited and adds it
 * back when focus leaves. Each setText in these listeners runs the watcher again.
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
import com.telbero.android.merchantapp.base.tools.StringUtils;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.event.CellValueChangeEvent;
import com.telbero.android.merchantapp.finance.bankcard.IDynamicView;
import com.telbero.android.merchantapp.model.Cell;
import com.telbero.android.merchantapp.model.Section;

import org.greenrobot.eventbus.EventBus;

public class FloatCellView {

    /**
     * CellViewCreator makes a new FloatCellView for each cell, so the listeners' use of this field
     * reaches the row built here.
     */
    private EditText inputView;


    public LinearLayout createView(final Context context, Section section, final Cell cell) {
        cell.getKey();
        String value = cell.getValue();
        final double min = cell.getMin();
        final double max = cell.getMax();
        final String unit = cell.getUnit();

        LinearLayout view = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.edittext, null);
        inputView = (EditText) view.findViewById(R.id.edittext);

        inputView.setId(Math.abs(cell.getKey().hashCode()));
        // 设置初始值
        if (value != null && unit != null) {
            // The initial value is shown with its unit appended, as it is whenever the field is
            // not focused.
            inputView.setText(value + unit);
        } else if (value != null) {
            inputView.setText(value);
        }
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = editable.toString().trim();

                if (!TextUtils.isEmpty(unit)) {
                    // The unit is removed before parsing, so with a unit "kg" the text "12kg" is
                    // read as 12.
                    value = StringUtils.remove(editable.toString().trim(), unit);
                }
                // min 和 max 都为 0 时不检测值范围
                if (min != 0 || max != 0) {
                    if (!TextUtils.isEmpty(value)) {
                        // Text that is not a number yet, such as "-" or ".", is left unchecked.
                        double number;
                        try {
                            number = Double.valueOf(value);
                        } catch (NumberFormatException e) {
                            number = Double.NaN;
                        }
                        // Values above max are clamped while typing: with max 100, entering "150"
                        // becomes "100.0", the text form of the double, without the unit.
                        if (number > max) {
                            value = String.valueOf(max);
                            // setText inside the watcher fires it again; that second pass finds
                            // the clamped value in range and makes no change.
                            inputView.setText(value);
                            inputView.setSelection(value.length());
                            ToastUtils.show("最大" + max);
                        } else if (number < min && !inputView.hasFocus()) {
                            value = String.valueOf(min);
                            inputView.setText(TextUtils.isEmpty(unit) ? value : value + unit);
                            inputView.setSelection(inputView.getText().length());
                            ToastUtils.show("最小" + min);
                        }
                    }
                }
                // 更新数据模型
                cell.setValue(value);
                // Posted on every pass, including the passes caused by setText during clamping and
                // focus changes.
                EventBus.getDefault().post(new CellValueChangeEvent(((IDynamicView) context).getTag(), cell.getKey(), cell.getValue()));
            }
        });


        inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                String value = inputView.getText().toString();

                if (unit != null) {
                    if (b) {
                        // On focus, the unit is stripped so only the number is edited.
                        value = StringUtils.remove(value, unit);
                        inputView.setText(value);
                    } else {
                        if (!TextUtils.isEmpty(value)) {
                            inputView.setText(value + unit);
                        }
                    }
                } else if (!b && !TextUtils.isEmpty(value)) {
                    // Setting the same text again on blur runs the watcher while the field lacks
                    // focus, which is when the below-min clamp can apply.
                    inputView.setText(value);
                }

            }
        });
        return view;
    }
}
