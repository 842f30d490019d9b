/*
 * Same text as FormatterUtils.formatPrice, e.g. 12.50 gives "12.5".
 */
package com.telbero.android.merchantapp.base.tools;

public class MoneyUtils {

    public static String formatMoney(double money) {
        return FormatterUtils.formatPrice(money);
    }
}
