/*
 * Builds a row that shows the cell's name, with the placeholder as a hint, and that opens
 * SortListActivity when tapped. The intent carries the section name, cell type, key, current value
 * and host tag, and the result is requested under code 104. Nothing here updates the row after it
 * is built. The context must be an Activity that implements IDynamicView, because the click
 * handler casts it to both.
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
import com.telbero.android.merchantapp.base.ui.activity.SortListActivity;
import com.telbero.android.merchantapp.finance.bankcard.IDynamicView;
import com.telbero.android.merchantapp.model.Cell;
import com.telbero.android.merchantapp.model.Section;

public class SortListView {

    private TextView sortValueView;

    public LinearLayout createSortListView(final Context context, final Section section, final Cell cell) {

        String key = cell.getKey();
        // The row displays the cell's name; the cell's value is only passed on to the activity.
        String value = cell.getName();
        String tvValue = cell.getValue();
        String placeholder = cell.getPlaceHolder();

        LinearLayout sortListCell = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.select, null);
        sortValueView = (TextView) sortListCell.findViewById(R.id.value);
        sortValueView.setId(Math.abs(cell.getKey().hashCode()));
        sortValueView.setHint(placeholder);
        // An empty or null name leaves the placeholder hint visible.
        if (!TextUtils.isEmpty(value))
            sortValueView.setText(value);
        sortValueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SortListActivity.class);
                intent.putExtra("title", section.getName());
                intent.putExtra("type", cell.getType());
                intent.putExtra("key", cell.getKey());
                intent.putExtra("value", cell.getValue());
                // The host tag goes under the literal key "tag", while the text and photo rows use
                // other keys for it.
                intent.putExtra("tag", ((IDynamicView) context).getTag());
                ((Activity) context).startActivityForResult(intent, 104);
            }
        });

        return sortListCell;
    }
}
