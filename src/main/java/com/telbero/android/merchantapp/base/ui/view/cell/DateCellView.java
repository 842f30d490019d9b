/*
 * Builds a date row for a form cell and opens a LimitDatePickerDialog when the row is tapped. The
 * picked date is written as year-month-day to the row, to the cell and to an EventBus
 * CellValueChangeEvent. Cells keyed "start_time" and "end_time" work together through static
 * fields: the start cell stores its day offsets and a window around its own initial date. The end
 * window is computed as offsets from the current start date. Picking a start date clamps it to its
 * window, recomputes the end window and pulls the shown end date into it. Because the state is
 * static, every instance in the process shares one start/end pair.
 */
package com.telbero.android.merchantapp.base.ui.view.cell;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.udesk.R;

import com.telbero.android.merchantapp.base.tools.DateUtils;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.base.ui.view.LimitDatePickerDialog;
import com.telbero.android.merchantapp.event.CellValueChangeEvent;
import com.telbero.android.merchantapp.finance.bankcard.IDynamicView;
import com.telbero.android.merchantapp.model.Cell;
import com.telbero.android.merchantapp.model.Section;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class DateCellView {


    /**
     * Reassigned per createView; the click listener uses it to read the current date and to show
     * the picked one.
     */
    private TextView timeView;

    /**
     * Whole-day offsets: the start pair is relative to the start cell's initial date, the end pair
     * to the current start date. When both values of a pair are 0, that side has no limit.
     */
    private static int startMin;
    private static int startMax;
    private static int endMin;
    private static int endMax;
    /**
     * Last known start date; when it is null, end windows count from today.
     */
    private static Date startDate;
    private static Date endDate;
    /**
     * Initialised to the current time, so these hold a value before any start_time cell is built.
     */
    private static Date startMinDate = new Date();
    private static Date startMaxDate = new Date();
    private static Date endMinDate = new Date();
    private static Date endMaxDate = new Date();


    public RelativeLayout createView(final Context context, Section section, final Cell cell) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context)
                .inflate(com.telbero.android.merchantapp.R.layout.date, null);

        TextView titleView = (TextView) view.findViewById(com.telbero.android.merchantapp.R.id.name_cell);
        timeView = (TextView) view.findViewById(R.id.time);


        timeView.setId(Math.abs(cell.getKey().hashCode()));

        final String key = cell.getKey();
        String title = cell.getName();
        final String value = cell.getValue();

        titleView.setText(title);
        if (value != null) {
            timeView.setText(value);
        }



        try {

            // Only a start_time cell needs a parseable date value. If parsing fails, startDate
            // and its window are cleared to null.
            if ("start_time".equals(key)) {

                // Offsets are cast to whole days; a min of -3 and a max of 30 allow dates from
                // three days before to thirty days after the initial start date.
                startMin = (int) cell.getMin();
                startMax = (int) cell.getMax();

                startDate = DateUtils.parseDate(value);
                startMinDate = DateUtils.addDays(startDate, startMin);
                startMaxDate = DateUtils.addDays(startDate, startMax);


            } else {
                // Every key other than start_time writes these, so any other date cell built later
                // replaces the end offsets.
                endMin = (int) cell.getMin();
                endMax = (int) cell.getMax();
            }

        } catch (ParseException e) {
            e.printStackTrace();
            startDate = null;
            startMinDate = null;
            startMaxDate = null;
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the shown text does not parse, the calendar keeps the current time and the
                // dialog opens on today.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                try {
                    String value = timeView.getText().toString();
                    calendar.setTime(DateUtils.parseDate(value));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, which is what the dialog constructor expects.
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                // The end range is recomputed on each open so it follows the current start date.
                // Without a start date (none given or not parseable) it counts from today.
                if ("end_time".equals(key)) {

                    Date from = startDate != null ? startDate : new Date();
                    endMinDate = DateUtils.addDays(from, endMin);
                    endMaxDate = DateUtils.addDays(from, endMax);

                }

                LimitDatePickerDialog limitDatePickerDialog = new LimitDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The picker's month is zero-based, so month 2 and day 5 become "03" and
                        // "05".
                        String monthOfYear = "";
                        if ((month + 1) < 10) {
                            monthOfYear = "0" + (month + 1);
                        } else {
                            monthOfYear = "" + (month + 1);
                        }

                        String dayOfMonth = "";
                        if (day < 10) {
                            dayOfMonth = "0" + day;
                        } else {
                            dayOfMonth = "" + day;
                        }
                        String date = year + "-" + monthOfYear + "-" + dayOfMonth;
                        if ("start_time".equals(key)) {

                            try {
                                startDate = DateUtils.parseDate(date);
                                // When both start offsets are 0, the start date is not restricted
                                // and only the end window is updated.
                                if (startMin != 0 || startMax != 0) {
                                    // Resets the start row's text to the bound and shows a toast
                                    // when the picked date is outside the window; the lines below
                                    // clamp the value that gets stored.
                                    checkDateRange(context, "start_time", date, startMinDate, startMaxDate);
                                    // Null bounds come from an unparsable initial start value, so
                                    // the null checks skip clamping in that case.
                                    if (startMinDate != null && startDate.before(startMinDate)) {
                                        date = DateUtils.formatDate(startMinDate);
                                    } else if (startMaxDate != null && startDate.after(startMaxDate)) {
                                        date = DateUtils.formatDate(startMaxDate);
                                    }
                                    // Reparsing the clamped text keeps startDate equal to what is
                                    // stored, so the end window below follows the clamped start.
                                    startDate = DateUtils.parseDate(date);
                                }
                                // Recomputed on every start pick, so the next end-date dialog uses
                                // a window based on the new start.
                                endMinDate = DateUtils.addDays(startDate, endMin);
                                endMaxDate = DateUtils.addDays(startDate, endMax);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if ("end_time".equals(key)) {
                            try {
                                endDate = DateUtils.parseDate(date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (endMin != 0 || endMax != 0) {

                                // An out-of-range end date snaps to the nearer bound. With a
                                // window of 1 to 7 days after the start, a date 10 days after the
                                // start becomes the 7-day bound.
                                if (endDate.before(endMinDate)) {
                                    date = DateUtils.formatDate(endMinDate);
                                    ToastUtils.show(context.getResources().getString(com.telbero.android.merchantapp.R.string.end_date_out_of_range));
                                } else if (endDate.after(endMaxDate)) {
                                    date = DateUtils.formatDate(endMaxDate);
                                    ToastUtils.show(context.getResources().getString(com.telbero.android.merchantapp.R.string.end_date_out_of_range));
                                }
                            }
                        }

                        // For a start pick, this moves the shown end date into the window just
                        // recomputed. For an end pick, it checks the end row's text as shown
                        // before the new date is written below.
                        try {
                            if (endMin != 0 || endMax != 0) {
                                checkDateRange(context, "end_time", date, endMinDate, endMaxDate);
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // The row, the cell model and the event listeners all receive the same
                        // final text.
                        timeView.setText(date);
                        cell.setValue(date);
                        EventBus.getDefault().post(new CellValueChangeEvent(((IDynamicView) context).getTag(), cell.getKey(), cell.getValue()));
                    }
                }, (int) year, (int) month, (int) day);


                if ("start_time".equals(key)) {
                }
                if ("end_time".equals(key)) {
                    if (endMin != 0 || endMax != 0) {
                        // Only the end picker limits which days can be chosen; start dates are
                        // checked after selection instead.
                        limitDatePickerDialog.getDatePicker().setMinDate(endMinDate.getTime());
                        limitDatePickerDialog.getDatePicker().setMaxDate(endMaxDate.getTime());
                    }

                }

                limitDatePickerDialog.show();
            }
        });
        return view;
    }


    /**
     * 检测日期范围是否符合要求
     */
    private void checkDateRange(Context context, String key, String value, Date min, Date max) throws ParseException {

        // newDate is used only by the start_time branch; the end_time branch checks the text
        // currently shown in the end row.
        Date newDate = DateUtils.parseDate(value);

        if ("end_time".equals(key)) {

            // Finds the end row through the host cast to IDynamicView; a ParseException from its
            // text goes to the caller.
            TextView endTimeView = (TextView) ((IDynamicView) context).findViewByKey("end_time");
            Date newValue = DateUtils.parseDate(endTimeView.getText().toString());
            // A value outside min and max is replaced by the nearer bound and a toast is shown;
            // both bounds must be non-null here.
            if (newValue.before(min)) {
                endTimeView.setText(DateUtils.formatDate(min));
                ToastUtils.show(context.getResources().getString(com.telbero.android.merchantapp.R.string.end_date_out_of_range));
            } else if (newValue.after(max)) {
                endTimeView.setText(DateUtils.formatDate(max));
                ToastUtils.show(context.getResources().getString(com.telbero.android.merchantapp.R.string.end_date_out_of_range));
            }
        }
        if ("start_time".equals(key)) {

            TextView startTimeView = (TextView) ((IDynamicView) context).findViewByKey("start_time");
            // Start bounds can be null after a failed initial parse, so each one is checked before
            // use.
            if (min != null && newDate.before(min)) {
                startTimeView.setText(DateUtils.formatDate(min));
                ToastUtils.show(context.getResources().getString(com.telbero.android.merchantapp.R.string.start_date_out_of_range));

            }
            if (max != null && newDate.after(max)) {
                startTimeView.setText(DateUtils.formatDate(max));
                ToastUtils.show(context.getResources().getString(com.telbero.android.merchantapp.R.string.start_date_out_of_range));
            }
        }

    }




}
