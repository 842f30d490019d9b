/*
 * Builds a free-text input row that copies each change, trimmed, into the cell and then posts a
 * CellValueChangeEvent tagged by the host. A positive max becomes a hard length filter. A min
 * length only shows a toast while the text is too short, and neither bound stops the value from
 * being stored.
 */
package com.telbero.android.merchantapp.base.ui.view.cell;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.event.CellValueChangeEvent;
import com.telbero.android.merchantapp.finance.bankcard.IDynamicView;
import com.telbero.android.merchantapp.model.Cell;
import com.telbero.android.merchantapp.model.Section;

import org.greenrobot.eventbus.EventBus;

public class TextFiledView {

    private EditText filedInputView;

    public LinearLayout createTextFiledView(final Context context, final Section section, final Cell cell) {


        final String value = cell.getValue();
        String placeholder = cell.getPlaceHolder();

        LinearLayout textCell = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.textfiled, null);
        filedInputView = (EditText) textCell.findViewById(R.id.edittext);
        filedInputView.setId(Math.abs(cell.getKey().hashCode()));
        if (placeholder != null)
            filedInputView.setHint(placeholder);
        // The text is set before the watcher is attached, so building the row posts no event.
        if (value != null)
            filedInputView.setText(value);

        // A max of 0 or less means no length limit, and a fractional max is truncated, so 20.5
        // gives 20.
        final int maxLength = (int) cell.getMax();
        if (maxLength > 0) {
            // 限制文本输入框最多可以输入字数
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            filedInputView.setFilters(filters);
        }

        final int minLength = (int) cell.getMin();
        // The value is stored in onTextChanged, which runs before afterTextChanged, so the event
        // posted below already carries the new text.
        filedInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString().trim();
                cell.setValue(value);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is taken on the untrimmed text while the stored value is trimmed: "ab
                // " counts 3 but stores "ab".
                int count = filedInputView.getText().toString().length();

                // With a min of 5, every change that leaves fewer than five characters shows the
                // toast again, including clearing the field.
                if (count < minLength)
                    ToastUtils.show("最少需要输入" + minLength + "个字");
                if (count > maxLength && maxLength > 0)
                    ToastUtils.show("最多只能输入" + maxLength + "个字");

                EventBus.getDefault().post(new CellValueChangeEvent(((IDynamicView) context).getTag(), cell.getKey(), cell.getValue()));
            }
        });
        return textCell;
    }
}
