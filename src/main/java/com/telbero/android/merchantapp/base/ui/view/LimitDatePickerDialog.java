/*
 * A date picker dialog that can clamp the chosen date to a range. The range constructor turns both
 * timestamps into dates through DateUtils, splits them into year, month and day with the default
 * Calendar, and enables clamping. The plain constructor leaves clamping off.
 */
package com.telbero.android.merchantapp.base.ui.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.telbero.android.merchantapp.base.tools.DateUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class LimitDatePickerDialog extends DatePickerDialog {

    private Date mLimitMin;
    private Date mLimitMax;

    private int mMinYear;
    private int mMinMonth;
    private int mMinDay;

    private int mMaxYear;
    private int mMaxMonth;
    private int mMaxDay;

    private boolean isOn = false;

    public LimitDatePickerDialog(Context context, OnDateSetListener listener, int year,
                                 int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
        isOn = false;
    }

    public LimitDatePickerDialog(Context context, OnDateSetListener listener, int year,
                                 int monthOfYear, int dayOfMonth, long minTimestamp, long maxTimestamp) throws ParseException {
        super(context, listener, year, monthOfYear, dayOfMonth);

        // timestampToDate can throw ParseException, which this constructor passes on to the
        // caller.
        mLimitMin = DateUtils.timestampToDate(minTimestamp);

        mLimitMax = DateUtils.timestampToDate(maxTimestamp);

        isOn = true;

        initLimit();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {

        // With clamping off, the override does nothing, not even the superclass's date-change
        // handling.
        if (!isOn) return;

        // Fields are compared year first, then month, then day. If the year and month equal the
        // maximum and the maximum day is 10, picking day 12 resets to day 10. Both checks run in
        // turn, so if the minimum lies after the maximum, the minimum wins.
        if (isDateAfter(view)) {
            view.init(mMaxYear, mMaxMonth, mMaxDay, this);
        }
        if (isDateBefore(view)) {
            view.init(mMinYear, mMinMonth, mMinDay, this);
        }
    }

    private boolean isDateAfter(DatePicker view) {

        if (view.getYear() > mMaxYear) {
            return true;
        } else if (view.getYear() == mMaxYear) {
            if (view.getMonth() > mMaxMonth) {
                return true;
            } else if (view.getMonth() == mMaxMonth) {
                if (view.getDayOfMonth() > mMaxDay) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isDateBefore(DatePicker view) {

        if (view.getYear() < mMinYear) {
            return true;
        } else if (view.getYear() == mMinYear) {
            if (view.getMonth() < mMinMonth) {
                return true;
            } else if (view.getMonth() == mMinMonth) {
                if (view.getDayOfMonth() < mMinDay) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Calendar.MONTH is zero-based like DatePicker.getMonth, so the stored fields compare directly
     * with the picker's values.
     */
    private void initLimit() {
        Calendar c = Calendar.getInstance();

        c.setTime(mLimitMin);
        mMinYear = c.get(Calendar.YEAR);
        mMinMonth = c.get(Calendar.MONTH);
        mMinDay = c.get(Calendar.DAY_OF_MONTH);

        c.setTime(mLimitMax);
        mMaxYear = c.get(Calendar.YEAR);
        mMaxMonth = c.get(Calendar.MONTH);
        mMaxDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The empty body means none of the superclass's onStop work runs when the dialog stops.
     */
    @Override
    protected void onStop() {
    }
}
