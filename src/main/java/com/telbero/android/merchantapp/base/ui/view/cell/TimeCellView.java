/*
 * Builds a row with a cell's name and a 24-hour time, and opens a time picker when the row is
 * tapped. A map keeps the last known time for each cell key. It is seeded from the cell value when
 * the row is built and updated on each pick. The picker opens at that time, or at the current
 * clock time when none is set. A pick is formatted as two-digit hours and minutes, written to the
 * cell, the map and the view, and announced with a CellValueChangeEvent tagged by the host.
 */
package com.telbero.android.merchantapp.base.ui.view.cell;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.udesk.R;

import com.telbero.android.merchantapp.event.CellValueChangeEvent;
import com.telbero.android.merchantapp.finance.bankcard.IDynamicView;
import com.telbero.android.merchantapp.model.Cell;
import com.telbero.android.merchantapp.model.Section;
import com.telbero.android.merchantapp.settled.MyTimePickerDialog;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TimeCellView {

    // cell key -> time string "HH:mm"
    private Map<String, String> timeValues = new HashMap<>();
    private TextView timeView;

    public RelativeLayout createTimeCellView(final Context context, final Section section, final Cell cell) {
        RelativeLayout timeCell = (RelativeLayout) LayoutInflater.from(context).inflate(com.telbero.android.merchantapp.R.layout.time, null);
        TextView nameView = (TextView) timeCell.findViewById(com.telbero.android.merchantapp.R.id.name_cell);
        // The time view's id comes from the imported R class, while the layout and name ids use
        // the app's R by its full name.
        timeView = (TextView) timeCell.findViewById(R.id.time);
        // The id is derived from the key's hash, so the same key gets the same id whenever the row
        // is rebuilt.
        timeView.setId(Math.abs(cell.getKey().hashCode()));
        final String name = cell.getName();
        final String value = cell.getValue();
        final String key = cell.getKey();
        nameView.setText(name);
        // A null value leaves the layout's own text in place.
        if (value != null) timeView.setText(value);
        // The shown time, updated on every pick, seeds the picker when it is reopened.
        timeValues.put(cell.getKey(), cell.getValue());

        timeCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current clock time is only a default and is replaced when the map holds a
                // stored time.
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                // No time yet seeds the picker with the current time; otherwise the text must
                // split on ":" into two integers, or parsing throws.
                if (!TextUtils.isEmpty(timeValues.get(key))) {
                    String[] time = timeValues.get(key).split(":");
                    hour = Integer.parseInt(time[0]);
                    minute = Integer.parseInt(time[1]);
                }

                TimePickerDialog timePickerDialog = new MyTimePickerDialog(context,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                // The "00" pattern pads each part to two digits, so 9 hours and 5
                                // minutes become "09:05". That is the form the colon split above
                                // parses when the picker reopens.
                                DecimalFormat df = new DecimalFormat("00");
                                String hour = df.format(hourOfDay);
                                String m = df.format(minute);
                                cell.setValue(hour + ":" + m);
                                timeValues.put(key, cell.getValue());
                                timeView.setText(hour + ":" + m);

                                // The context must implement IDynamicView, or the cast throws once
                                // a time is picked.
                                EventBus.getDefault().post(new CellValueChangeEvent(((IDynamicView) context).getTag(), cell.getKey(), cell.getValue()));
                            }
                        }, hour, minute, true);
                timePickerDialog.show();
            }
        });
        return timeCell;
    }
}
