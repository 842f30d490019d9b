/*
 * Builds a single-choice row from two parallel arrays: the labels shown to the user, and the
 * indexes stored as the cell value. The cell's current value is looked up among the indexes to
 * find a position, and that position's label, plus any unit, is shown. Tapping the row opens a
 * wheel picker in a dialog. The wheel listener records the pending label and position in fields.
 * Only the confirm button shows the label, stores the matching index as the cell value and posts a
 * CellValueChangeEvent tagged by the host.
 */
package com.telbero.android.merchantapp.base.ui.view.cell;

import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.ui.view.WheelView;
import com.telbero.android.merchantapp.event.CellValueChangeEvent;
import com.telbero.android.merchantapp.finance.bankcard.IDynamicView;
import com.telbero.android.merchantapp.model.Cell;
import com.telbero.android.merchantapp.model.Section;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SelectCellView {

    private TextView valueView;
    private String text;
    /**
     * The text and index fields hold the pending pick between opening the dialog and pressing
     * confirm.
     */
    private int index;

    public LinearLayout createSelectCellView(final Context context, final Section section, final Cell cell) {
        final ArrayList choices = cell.getChoiceList();
        final int[] choiceIndexs = cell.getChoiceIndex();
        int initValue = -1;
        if (choiceIndexs != null) {
            for (int i = 0; i < choiceIndexs.length; i++) {
                // If more than one index matches, the last one wins, and no match leaves -1. For
                // example, indexes {10, 20, 30} with value "20" give position 1.
                if (String.valueOf(choiceIndexs[i]).equals(cell.getValue())) {
                    initValue = i;
                }
            }
        }
        final int initialIndex = initValue;

        LinearLayout selectCell = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.select, null);
        valueView = (TextView) selectCell.findViewById(R.id.value);
        valueView.setId(Math.abs(cell.getKey().hashCode()));
        // A null choice list or an unmatched value leaves the row blank.
        if (choices != null && initialIndex != -1) {

            String valueStr = (String) choices.get(initialIndex);
            if (cell.getUnit() != null) {
                valueStr = valueStr + cell.getUnit();
            }
            valueView.setText(valueStr);
        } else {
            valueView.setText("");
        }

        valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice list must be non-null here, or the tap throws; an empty list makes
                // the tap do nothing.
                if (!choices.isEmpty()) {

                    // The pending pick is reset on each open to the initial position, or to the
                    // first label when nothing matched. Confirming without scrolling stores that
                    // entry, not the last confirmed pick.
                    if (initialIndex != -1) {
                        text = (String) choices.get(initialIndex);
                        index = initialIndex;
                    } else {
                        text = (String) choices.get(0);
                        index = 0;
                    }

                    LayoutInflater factory = LayoutInflater.from(context);
                    final View selectView = factory.inflate(R.layout.wheel, null);
                    WheelView wheelView = (WheelView) selectView.findViewById(R.id.wheel_id);
                    wheelView.setSeletion(initialIndex);
                    wheelView.setOffset(1);
                    wheelView.setItems(choices);
                    wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            text = item;
                            // The listener's index is reduced by one before it is used as a
                            // position in both arrays; for example, selectedIndex 3 maps to
                            // position 2.
                            index = selectedIndex - 1;
                        }
                    });
                    new AlertDialog.Builder(context)
                            .setTitle("滑动选择")
                            .setView(selectView)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (cell.getUnit() != null) {
                                        text += cell.getUnit();
                                    }
                                    valueView.setText(text);
                                    // The stored value is the index at the picked position, not
                                    // the label. Picking position 2 of {10, 20, 30} stores "30".
                                    cell.setValue(String.valueOf(choiceIndexs[index]));
                                    EventBus.getDefault().post(new CellValueChangeEvent(((IDynamicView) context).getTag(), cell.getKey(), cell.getValue()));
                                }
                            })
                            .show();
                }

            }
        });
        return selectCell;
    }
}
