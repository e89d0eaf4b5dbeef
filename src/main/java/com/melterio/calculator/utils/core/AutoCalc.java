/*
 * Parses and evaluates the text in one pass by recursive descent. calc strips spaces and resets
 * the cursor, parseExpression handles + and -, parseTerm handles * and /, and parseFactor handles
 * signs, brackets and number literals, so the lower a level sits the tighter it binds. All three
 * read and advance the shared pos field over the shared expression string, so one instance must
 * not run two calc calls at once. Each level stops at a character it does not know and leaves it
 * to the level above.
 */
package com.melterio.calculator.utils.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Evaluates an arithmetic expression of numbers, + - * /, unary signs and brackets with BigDecimal.
 * Division is carried to getNumberScale() places, rounded half-up. Malformed text and division by
 * zero throw AutoCalcException.
 */
public class AutoCalc {

    /**
     * Decimal places kept by every division. Sums and products keep their exact scale, so 1.5*1.5
     * gives 2.25 even at scale 0.
     */
    private final int numberScale;

    private String expression;
    private int pos;

    public AutoCalc(int numberScale) {
        this.numberScale = numberScale;
    }

    public int getNumberScale() {
        return numberScale;
    }

    /**
     * Spaces are ignored. "2*(3+4)/7" gives 2, "1/3" gives 0.333… at the number scale.
     */
    public BigDecimal calc(String expression) throws AutoCalcException {
        this.expression = expression.replace(" ", "");
        this.pos = 0;
        if (this.expression.isEmpty()) {
            throw new AutoCalcException("Empty expression");
        }
        BigDecimal result = parseExpression();
        // Anything left over, such as a stray ")" or two numbers side by side, is an error.
        if (pos < this.expression.length()) {
            throw new AutoCalcException("Unexpected '" + this.expression.charAt(pos) + "' at " + pos);
        }
        return result;
    }

    // expression = term { ("+" | "-") term }
    private BigDecimal parseExpression() throws AutoCalcException {
        BigDecimal value = parseTerm();
        // The loop works left to right, so 8-3-2 gives 3, not 7.
        while (pos < expression.length()) {
            char c = expression.charAt(pos);
            if (c == '+') {
                pos++;
                value = value.add(parseTerm());
            } else if (c == '-') {
                pos++;
                value = value.subtract(parseTerm());
            } else {
                break;
            }
        }
        return value;
    }

    // term = factor { ("*" | "/") factor }
    private BigDecimal parseTerm() throws AutoCalcException {
        BigDecimal value = parseFactor();
        while (pos < expression.length()) {
            char c = expression.charAt(pos);
            if (c == '*') {
                pos++;
                value = value.multiply(parseFactor());
            } else if (c == '/') {
                pos++;
                BigDecimal divisor = parseFactor();
                if (divisor.signum() == 0) {
                    throw new AutoCalcException("Division by zero");
                }
                // Each division rounds on its own, so at scale 2 the text 1/3*3 gives 0.99, not 1.
                value = value.divide(divisor, numberScale, RoundingMode.HALF_UP);
            } else {
                break;
            }
        }
        return value;
    }

    // factor = ("+" | "-") factor | "(" expression ")" | number
    private BigDecimal parseFactor() throws AutoCalcException {
        if (pos >= expression.length()) {
            throw new AutoCalcException("Unexpected end of expression");
        }
        char c = expression.charAt(pos);
        if (c == '+') {
            pos++;
            return parseFactor();
        }
        if (c == '-') {
            pos++;
            // Signs nest, so --2 gives 2. A sign binds tighter than *, so -2*3 is (-2)*3 = -6.
            return parseFactor().negate();
        }
        if (c == '(') {
            pos++;
            BigDecimal value = parseExpression();
            // After the inner expression, pos must rest on a closing bracket. For (1+2 the inner
            // expression runs to the end and fails here.
            if (pos >= expression.length() || expression.charAt(pos) != ')') {
                throw new AutoCalcException("Missing ')' at " + pos);
            }
            pos++;
            return value;
        }
        int start = pos;
        while (pos < expression.length()
                && ((expression.charAt(pos) >= '0' && expression.charAt(pos) <= '9') || expression.charAt(pos) == '.')) {
            pos++;
        }
        // No digit or dot was read, so c is something no rule accepts, such as a * at the start or
        // a letter.
        if (start == pos) {
            throw new AutoCalcException("Unexpected '" + c + "' at " + pos);
        }
        String number = expression.substring(start, pos);
        try {
            return new BigDecimal(number);
        } catch (NumberFormatException e) {
            // For example "1.2.3" or a lone ".".
            throw new AutoCalcException("Bad number '" + number + "'");
        }
    }
}
