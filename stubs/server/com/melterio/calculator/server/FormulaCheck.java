package com.melterio.calculator.server;

/**
 * Part of the server stand-in (see AppServer): evaluates a conversion formula as the app types it
 * ("原价", "汇率", decimals, + - * / and brackets) by recursive descent, so a formula that does
 * not compute can be refused.
 */
final class FormulaCheck {
    private static final char PRICE = '\uE000';
    private static final char RATE = '\uE001';

    private final String s;
    private final double price;
    private final double rate;
    private int pos;

    private FormulaCheck(String s, double price, double rate) {
        this.s = s;
        this.price = price;
        this.rate = rate;
    }

    /** The formula's value for the given 原价 and 汇率; IllegalArgumentException when it does not compute. */
    static double eval(String formula, double price, double rate) {
        String text = formula.replaceAll("\\s+", "").replace("原价", String.valueOf(PRICE)).replace("汇率", String.valueOf(RATE));
        FormulaCheck p = new FormulaCheck(text, price, rate);
        double v = p.expr();
        if (p.pos != text.length()) {
            throw new IllegalArgumentException("无法识别的内容");
        }
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            throw new IllegalArgumentException("无法计算");
        }
        return v;
    }

    private double expr() {
        double v = term();
        while (pos < s.length() && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
            v = s.charAt(pos++) == '+' ? v + term() : v - term();
        }
        return v;
    }

    private double term() {
        double v = factor();
        while (pos < s.length() && (s.charAt(pos) == '*' || s.charAt(pos) == '/')) {
            if (s.charAt(pos++) == '*') {
                v *= factor();
            } else {
                double d = factor();
                if (d == 0) {
                    throw new IllegalArgumentException("除数为零");
                }
                v /= d;
            }
        }
        return v;
    }

    private double factor() {
        if (pos >= s.length()) {
            throw new IllegalArgumentException("公式不完整");
        }
        char c = s.charAt(pos);
        if (c == '-') {
            pos++;
            return -factor();
        }
        if (c == '(') {
            pos++;
            double v = expr();
            if (pos >= s.length() || s.charAt(pos) != ')') {
                throw new IllegalArgumentException("括号不匹配");
            }
            pos++;
            return v;
        }
        if (c == PRICE || c == RATE) {
            pos++;
            return c == PRICE ? price : rate;
        }
        int start = pos;
        while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
            pos++;
        }
        try {
            return Double.parseDouble(s.substring(start, pos));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("无法识别的内容");
        }
    }
}
