/*
 * A DatePickerDialog whose two constructors pass straight to the parent; they differ only in
 * whether a theme is given.
 */
package com.telbero.android.merchantapp.base.ui.view;

import android.app.DatePickerDialog;
import android.content.Context;

public class MyDatePickerDialog extends DatePickerDialog {
    public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }

    public MyDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, theme, listener, year, month, dayOfMonth);
    }

    /**
     * The empty override means DatePickerDialog's own onStop behaviour does not run when the
     * dialog stops.
     */
    @Override
    protected void onStop() {
    }


}
