/*
 * Builds a clickable row showing a cell's current value. Tapping it opens CheckboxActivity with
 * the section title, cell key, current value, choice list and the host's tag, started for a result
 * with request code 0x66. The context must be both an Activity and an IDynamicView, because the
 * click handler casts it to each.
 */
package com.telbero.android.merchantapp.base.ui.view.cell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.ui.activity.CheckboxActivity;
import com.telbero.android.merchantapp.finance.bankcard.IDynamicView;
import com.telbero.android.merchantapp.model.Cell;
import com.telbero.android.merchantapp.model.Section;

public class CheckboxCellView {

    /**
     * Overwritten on each createView call, so it refers only to the most recently built row.
     */
    private TextView valueView;


    public LinearLayout createView(final Context context, final Section section, final Cell cell) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.select, null);

        valueView = (TextView) view.findViewById(R.id.value);


        // Deriving the id from the key means the same key always gives the same view id.
        valueView.setId(Math.abs(cell.getKey().hashCode()));

        // A null value leaves the layout's own text in place.
        if (cell.getValue() != null) {
            valueView.setText(cell.getValue());
        }
        valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(context, CheckboxActivity.class);
                intent.putExtra("title", section.getName());
                intent.putExtra("key", cell.getKey());
                intent.putExtra("value", cell.getValue());
                intent.putExtra("choice", cell.getChoiceList());
                // The host's tag travels with the request so the result can be tied back to this
                // form.
                intent.putExtra(CheckboxActivity.TAG, ((IDynamicView) context).getTag());
                ((Activity) context).startActivityForResult(intent, 0x66);
            }
        });
        return view;
    }

}
