/*
 * Recursive descent over the string with a shared cursor pos. sum handles + and -, product handles
 * × and /, and factor reads a bracketed sub-expression or a number. So × and / bind tighter, and
 * operators of one level apply left to right. calculate makes a new parser per call and maps
 * leftover text or any RuntimeException to ERROR.
 */
package com.bravavik.outsidelogistics.jisuanqi2;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Evaluates an infix expression of decimal numbers with + - × / and brackets, e.g. "12.5×4+3".
 */
public class Calculator {

    /**
     * The value as plain text ("53"), or "ERROR" for a malformed expression or a division by zero.
     */
    public static String calculate(String expression) {
        try {
            Calculator c = new Calculator(expression);
            BigDecimal value = c.sum();
            // Parsing stops at the first character it cannot use, so "3+4)" stops at ")" with one
            // character left and gives ERROR.
            if (c.pos != expression.length()) {
                return "ERROR";
            }
            // 12.5×4 is 50.0, plus 3 is 53.0; stripTrailingZeros drops the zero and toPlainString
            // avoids forms like 5E+1, giving "53".
            return value.stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            return "ERROR";
        }
    }

    private final String s;
    private int pos;

    private Calculator(String s) {
        this.s = s;
    }

    private BigDecimal sum() {
        BigDecimal value = product();
        while (pos < s.length() && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
            char op = s.charAt(pos++);
            value = op == '+' ? value.add(product()) : value.subtract(product());
        }
        return value;
    }

    private BigDecimal product() {
        BigDecimal value = factor();
        while (pos < s.length() && (s.charAt(pos) == '×' || s.charAt(pos) == '/')) {
            char op = s.charAt(pos++);
            // DECIMAL64 rounds to 16 significant digits, so 1/3 gives 0.3333333333333333 rather
            // than throwing on a non-terminating result.
            value = op == '×' ? value.multiply(factor()) : value.divide(factor(), MathContext.DECIMAL64);
        }
        return value;
    }

    private BigDecimal factor() {
        if (pos < s.length() && s.charAt(pos) == '(') {
            pos++;
            BigDecimal value = sum();
            // Consumes the closing bracket; "(1+2" reaches the end and throws.
            if (pos >= s.length() || s.charAt(pos++) != ')') {
                throw new IllegalArgumentException("missing )");
            }
            return value;
        }
        int start = pos;
        while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
            pos++;
        }
        // A number is a run of digits and dots. An empty run, as in "+3" or "2××3", makes
        // BigDecimal throw, which calculate reports as ERROR.
        return new BigDecimal(s.substring(start, pos));
    }
}
