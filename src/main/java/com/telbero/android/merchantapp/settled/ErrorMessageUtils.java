package com.telbero.android.merchantapp.settled;

import java.util.List;

/**
 * Joins the names of unfilled required fields for the "…未填写" dialogs, e.g. [A, B] -> "\"A、B\"".
 */
public class ErrorMessageUtils {

    public static String buildMessage(List<String> names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(name);
        }
        return "\"" + sb + "\"";
    }
}
