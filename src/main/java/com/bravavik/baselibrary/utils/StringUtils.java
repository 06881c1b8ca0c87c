/*
 * Checks and formats numbers, phone numbers and stored freight formulas. Rounding goes through
 * BigDecimal built from the double's decimal text, so values round the way they print.
 */
package com.bravavik.baselibrary.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * A 1, then a digit 3 to 9, then nine more digits: eleven in all.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** What a stored freight formula carries besides the expression: box and surcharge separators. */
    private static final Pattern FORMULA_MARKS = Pattern.compile("[|#]");

    /**
     * True for an 11-digit mainland mobile number.
     */
    public static boolean isMatch(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * The number with at most two decimals, without trailing zeros: 12.50 reads "12.5", 3.0 "3".
     */
    public static String getStringFromDouble(double value) {
        return getStringFromDouble(value, 2);
    }

    /**
     * The number rounded half up to at most the given decimals, without trailing zeros.
     */
    public static String getStringFromDouble(double value, int decimals) {
        // BigDecimal.valueOf reads the decimal text, so 2.675 rounds to 2.68 rather than to its
        // binary value.
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros();
        // stripTrailingZeros turns 100 into 1E+2 with scale -2; setScale(0) brings it back to
        // "100".
        return rounded.scale() < 0 ? rounded.setScale(0).toPlainString() : rounded.toPlainString();
    }

    /**
     * A money amount with two decimals: 1200 reads "1200.00".
     */
    public static String getNumberString(double value) {
        // Half up with zeros kept: 0.005 gives "0.01", and 3 gives "3.00".
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static boolean isContainNumber(String text) {
        // True when at least one digit appears anywhere in the text.
        return text != null && text.matches(".*\\d.*");
    }

    /**
     * True when the text holds one of the separators a formula is stored with.
     */
    public static boolean isContainChar(String text) {
        return text != null && FORMULA_MARKS.matcher(text).find();
    }

    /**
     * A stored formula as it is shown: without its separators.
     */
    public static String replaceContainChar(String text) {
        // Null becomes "", so the result can go straight into a TextView.
        return text == null ? "" : FORMULA_MARKS.matcher(text).replaceAll("");
    }
}
