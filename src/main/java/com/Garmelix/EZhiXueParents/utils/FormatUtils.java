package com.Garmelix.EZhiXueParents.utils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * Format checks for phone numbers and mail addresses, and money formatting.
 */
public class FormatUtils {

    // Mainland mobile numbers: 11 digits starting with 13-19.
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private FormatUtils() {
    }

    /**
     * True for an 11-digit mainland mobile number.
     */
    public static boolean isMobile(String mobile) {
        // Null gives false instead of throwing. matches() needs the whole text to fit, so
        // surrounding spaces fail.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * True for a mail address such as name@example.com.
     */
    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * Formats an amount of yuan with two decimals, e.g. 50 gives "50.00".
     */
    public static String getFormatMoney(double money) {
        // The decimal separator follows the default locale.
        return new DecimalFormat("0.00").format(money);
    }

    /**
     * Formats an amount given as text, e.g. "12.5" gives "12.50". Text that is not a number is
     * returned as it is, and null gives "".
     */
    public static String getFormatMoney(String money) {
        if (money == null) {
            return "";
        }
        try {
            // Exponent text also parses, e.g. "1e2" gives "100.00".
            return getFormatMoney(Double.parseDouble(money.trim()));
        } catch (NumberFormatException e) {
            return money;
        }
    }
}
