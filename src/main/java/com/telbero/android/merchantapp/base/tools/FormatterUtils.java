package com.telbero.android.merchantapp.base.tools;

import android.text.Html;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text for prices (yuan), amounts and server times (unix seconds).
 */
public class FormatterUtils {

    private static String formatSeconds(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /**
     * At most two decimals and no trailing zeros: 12.0 gives "12", 12.50 gives "12.5".
     */
    public static String formatPrice(double price) {
        BigDecimal value = BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return value.signum() == 0 ? "0" : value.toPlainString();
    }

    public static String format(double price) {
        return formatPrice(price);
    }

    public static String format(long seconds) {
        return formatDate(seconds);
    }

    /**
     * Two decimals without grouping, so the text parses back as a number: 5000 gives "5000.00".
     */
    public static String formatAmount(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    public static String formatBalance(double balance) {
        return formatAmount(balance);
    }

    /**
     * Only the last four digits show: "6222020200001234" gives "**** **** **** 1234".
     */
    public static String formatCardNo(String cardNo) {
        if (TextUtils.isEmpty(cardNo)) {
            return "";
        }
        String digits = cardNo.replace(" ", "");
        if (digits.length() <= 4) {
            return digits;
        }
        return "**** **** **** " + digits.substring(digits.length() - 4);
    }

    public static String formatDate(long seconds) {
        return formatSeconds("yyyy-MM-dd", seconds);
    }

    public static String formatTime(long seconds) {
        return formatSeconds("yyyy-MM-dd HH:mm", seconds);
    }

    /**
     * Time of day of a countdown moment, e.g. "14:30".
     */
    public static String formatCountdownTime(long seconds) {
        return formatSeconds("HH:mm", seconds);
    }

    /**
     * Distance in metres: below 1 km as "350m", else "1.2km".
     */
    public static String formatDistance(double meters) {
        if (meters < 1000) {
            return Math.round(meters) + "m";
        }
        return String.format(Locale.US, "%.1fkm", meters / 1000);
    }

    /**
     * Full-width commas become ASCII ones.
     */
    public static String normalize(String text) {
        return text == null ? "" : text.replace('，', ',');
    }

    /**
     * Plain text of an HTML-styled string.
     */
    public static String toText(String html) {
        return html == null ? "" : Html.fromHtml(html).toString();
    }
}
