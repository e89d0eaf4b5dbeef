package com.melterio.calculator.utils;

import com.melterio.calculator.utils.core.AutoCalc;
import com.melterio.calculator.utils.core.AutoCalcException;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 公式计算工具类
 * A formula is text such as "原价*汇率+5" built from the tokens 原价 (original price) and 汇率
 * (rate), digits and ". + - * / ( )". Results are plain decimal text rounded half-up to 10 places
 * with trailing zeros removed; any input or formula that does not compute gives "".
 */
public class FormulaUtil {

    private static final String PRICE = "原价";
    private static final String RATE = "汇率";

    /**
     * Places kept while computing (division) and in the returned text.
     */
    private static final int CALC_SCALE = 20;
    private static final int RESULT_SCALE = 10;

    private static FormulaUtil instance;

    public static FormulaUtil get() {
        if (instance == null) {
            instance = new FormulaUtil();
        }
        return instance;
    }

    /**
     * The converted price for originalPrice. For example doCalc("100", "7.2", "原价/汇率") gives
     * "13.8888888889".
     */
    public String doCalc(String originalPrice, String rate, String formula) {
        try {
            BigDecimal result = calc(new BigDecimal(originalPrice.trim()), rate, formula);
            return format(result);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The original price whose converted price is exchangePrice, the reverse of doCalc. The formula
     * is taken as a straight line in 原价: it is evaluated at 1 and 2 and the line is inverted, so
     * solve("55.8", "7.2", "(原价+3)*汇率/2") gives "12.5". A formula whose value does not change
     * with 原价 gives "".
     */
    public String solve(String exchangePrice, String rate, String formula) {
        try {
            BigDecimal target = new BigDecimal(exchangePrice.trim());
            BigDecimal y1 = calc(BigDecimal.ONE, rate, formula);
            BigDecimal y2 = calc(BigDecimal.valueOf(2), rate, formula);
            BigDecimal slope = y2.subtract(y1);
            if (slope.signum() == 0) {
                return "";
            }
            // x = 1 + (target - y1) / slope
            BigDecimal price = BigDecimal.ONE.add(target.subtract(y1).divide(slope, CALC_SCALE, RoundingMode.HALF_UP));
            return format(price);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Puts the two values in place of their tokens, each in brackets so a negative value stays one
     * operand, and evaluates the text. Throws for a null or non-numeric rate, a null formula and for a
     * formula that does not compute (an empty one too).
     */
    private BigDecimal calc(BigDecimal price, String rate, String formula) throws AutoCalcException {
        BigDecimal rateValue = new BigDecimal(rate.trim());
        String expression = formula
                .replace(PRICE, "(" + price.toPlainString() + ")")
                .replace(RATE, "(" + rateValue.toPlainString() + ")");
        return new AutoCalc(CALC_SCALE).calc(expression);
    }

    private String format(BigDecimal value) {
        BigDecimal result = value.setScale(RESULT_SCALE, RoundingMode.HALF_UP).stripTrailingZeros();
        // Some runtimes keep a scale on a stripped zero ("0E-10"); zero is always returned as "0".
        if (result.compareTo(BigDecimal.ZERO) == 0) {
            return "0";
        }
        return result.toPlainString();
    }
}
