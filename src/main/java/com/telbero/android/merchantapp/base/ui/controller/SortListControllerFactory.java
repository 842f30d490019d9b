/*
 * Picks the sort-list controller for a type string. "bank" and "bank_zone" each get their own
 * controller. Any other value logs an error and returns null, so callers must check the result. A
 * null type throws NullPointerException from the string switch.
 */
package com.telbero.android.merchantapp.base.ui.controller;

import com.telbero.android.merchantapp.base.tools.LogUtils;
import com.telbero.android.merchantapp.base.ui.activity.SortListActivity;
import com.telbero.android.merchantapp.finance.bankcard.BankListActivityController;
import com.telbero.android.merchantapp.finance.bankcard.ZoneListActivityController;

public class SortListControllerFactory {

    public static AbstractSortListActivityController create(SortListActivity activity, String type) {
        switch (type) {
            case "bank":
                return new BankListActivityController(activity);

            case "bank_zone":
                return new ZoneListActivityController(activity);

            default:
                LogUtils.logError("no SortListActivityController found!");
                return null;
        }
    }

}
