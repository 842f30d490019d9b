/*
 * View-side callbacks the controller uses to find cell views and report missing input.
 */
package com.telbero.android.merchantapp.finance.bankcard;

import android.view.View;

public interface IDynamicView
{
    View findViewByKey(String key);
    void onInvalidInput(String missings);
    String getTag();
}
