/*
 * Builds a URL input row that copies each change, trimmed, into the cell and posts a
 * CellValueChangeEvent tagged by the host after each change. A preview button opens the field's
 * current text in WebViewActivity, titled with the cell's name. The context must implement
 * IDynamicView, because the watcher casts it to read the tag.
 */
package com.telbero.android.merchantapp.base.ui.view.cell;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.ui.activity.WebViewActivity;
import com.telbero.android.merchantapp.event.CellValueChangeEvent;
import com.telbero.android.merchantapp.finance.bankcard.IDynamicView;
import com.telbero.android.merchantapp.model.Cell;
import com.telbero.android.merchantapp.model.Section;

import org.greenrobot.eventbus.EventBus;

public class UrlCellView {
    private EditText urlInputView;

    public LinearLayout createUrlCellView(final Context context, final Section section, final Cell cell) {
        LinearLayout urlInputCell = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.editwebview, null);
        urlInputView = (EditText) urlInputCell.findViewById(R.id.edittext);
        urlInputView.setId(Math.abs(cell.getKey().hashCode()));
        urlInputView.setRawInputType(0x21);//邮箱输入类型
        if (cell.getPlaceHolder() != null)
            urlInputView.setHint(cell.getPlaceHolder());
        if (cell.getValue() != null)
            urlInputView.setText(cell.getValue());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String url = s.toString().trim();
                // The value is stored before afterTextChanged runs, so the event posted there
                // carries this trimmed text.
                cell.setValue(url);
            }

            @Override
            public void afterTextChanged(Editable s) {
                EventBus.getDefault().post(new CellValueChangeEvent(((IDynamicView) context).getTag(), cell.getKey(), cell.getValue()));
            }
        };
        urlInputView.addTextChangedListener(watcher);
        TextView preview = (TextView) urlInputCell.findViewById(R.id.preview);
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview reads the field directly instead of the cell, trimmed the same way,
                // so it opens whatever text the field currently holds.
                String url = urlInputView.getText().toString().trim();
                WebViewActivity.jumpToWebviewActivity(context, cell.getName(), url, false);
            }
        });

        return urlInputCell;
    }
}
