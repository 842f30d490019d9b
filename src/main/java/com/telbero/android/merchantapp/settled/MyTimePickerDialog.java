/*
 * Passes construction straight to TimePickerDialog and overrides onStop with an empty body, so the
 * base class's stop handling never runs.
 */
package com.telbero.android.merchantapp.settled;

import android.app.TimePickerDialog;
import android.content.Context;

public class MyTimePickerDialog extends TimePickerDialog {

    public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
    }

    @Override
    protected void onStop() {
        // 不调用super.onStop()
    }
}
