/*
 * Builds a read-only text row that shows the cell value, with the placeholder as a hint, and that
 * opens EditTextActivity for editing when tapped. The intent carries the section name, key,
 * current value and host tag, and the result is requested under code 101. This class does not
 * apply the edited text itself. The context must be an Activity that implements IDynamicView.
 */
package com.telbero.android.merchantapp.base.ui.view.cell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.ui.activity.EditTextActivity;
import com.telbero.android.merchantapp.finance.bankcard.IDynamicView;
import com.telbero.android.merchantapp.model.Cell;
import com.telbero.android.merchantapp.model.Section;

public class TextCellView {
    private TextView textValueView;

    public LinearLayout createTextCellView(final Context context, final Section section, final Cell cell) {
//          text ( 文本字符串, 显示给商家看的)
        String key = cell.getKey();
        String value = cell.getValue();

        String placeholder = cell.getPlaceHolder();

        LinearLayout textCell = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.select, null);
        textValueView = (TextView) textCell.findViewById(R.id.value);
        textValueView.setId(Math.abs(cell.getKey().hashCode()));
        textValueView.setHint(placeholder);
        // An empty or null value leaves the hint visible.
        if (!TextUtils.isEmpty(value))
            textValueView.setText(value);
        textValueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditTextActivity.class);
                intent.putExtra("title", section.getName());
                intent.putExtra("key", cell.getKey());
                intent.putExtra("value", cell.getValue());
                // The tag's extra key comes from EditTextActivity.TAG, while the other rows here
                // use literal strings.
                intent.putExtra(EditTextActivity.TAG, ((IDynamicView) context).getTag());
                ((Activity) context).startActivityForResult(intent, 101);
            }
        });

        return textCell;
    }
}
