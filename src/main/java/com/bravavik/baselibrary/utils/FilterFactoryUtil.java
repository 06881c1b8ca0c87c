/*
 * Builds InputFilters for EditTexts. Returning null accepts the change as typed, "" rejects it,
 * and any other text replaces what was typed.
 */
package com.bravavik.baselibrary.utils;

import android.text.InputFilter;

import java.util.regex.Pattern;

/**
 * Input filters for the app's text fields.
 */
public class FilterFactoryUtil {
    /**
     * Examples: "12." and ".5" pass, "12.345" fails, and an empty field passes.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d*(\\.\\d{0,2})?");
    /**
     * "\s+" inside the brackets lets both whitespace and '+' through.
     */
    private static final Pattern SPECIAL = Pattern.compile("[^\\u4e00-\\u9fa5A-Za-z0-9\\s+\\-×/³]");

    /**
     * A number with at most two decimals; any other change is refused.
     */
    public static InputFilter createNumRangeFilter() {
        return (source, start, end, dest, dstart, dend) -> {
            // Checks the whole text the edit would produce, so a paste or a mid-text insert is
            // judged as a result and not piece by piece.
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
            return NUMBER.matcher(result).matches() ? null : "";
        };
    }

    /**
     * Chinese, letters, digits, spaces and the formula's operators and units (+ - × / m³); other
     * special symbols are dropped.
     */
    public static InputFilter createNormalFilter() {
        return (source, start, end, dest, dstart, dend) -> {
            String typed = source.subSequence(start, end).toString();
            String kept = SPECIAL.matcher(typed).replaceAll("");
            // Only the offending characters are dropped: typing "a#b" leaves "ab".
            return kept.equals(typed) ? null : kept;
        };
    }
}
