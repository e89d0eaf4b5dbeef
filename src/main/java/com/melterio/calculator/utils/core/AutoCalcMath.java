/*
 * BigDecimal math helpers for an AutoCalc. The angle conversions round to that object's number
 * scale, so it must be non-null before d2g or g2d run, while log and rand go through double
 * precision.
 */
package com.melterio.calculator.utils.core;

import java.math.BigDecimal;
import java.util.Random;

public class AutoCalcMath {
    public static double PI = Math.PI;

    private AutoCalc autoCalc = null;

    public AutoCalcMath(AutoCalc aCalc) {
        this.autoCalc = aCalc;
    }

    public BigDecimal d2g(BigDecimal num) {
        // π enters as a double, so accuracy stays near 16 digits whatever the scale; 180 becomes π
        // rounded half-up to that scale.
        return num.multiply(BigDecimal.valueOf(Math.PI)).divide(BigDecimal.valueOf(180.0),
                autoCalc.getNumberScale(), BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal g2d(BigDecimal num) {
        return num.multiply(BigDecimal.valueOf(180.0)).divide(BigDecimal.valueOf(Math.PI),
                autoCalc.getNumberScale(), BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal log(BigDecimal num, BigDecimal base) {
        // Change of base through natural logs; a non-positive argument makes the double NaN or
        // infinite, and BigDecimal.valueOf then throws NumberFormatException.
        return BigDecimal.valueOf(Math.log(num.doubleValue()) / Math.log(base.doubleValue()));
    }

    public Long rand(Long start, Long end) {
        Random random = new Random();
        // Truncating the scaled random double gives values in [start, end), so 1 to 10 yields 1
        // through 9.
        return start + (long) (random.nextDouble() * (end - start));
    }

    public BigDecimal fact(BigDecimal num) throws AutoCalcInfiniteException {
        if (num.compareTo(BigDecimal.valueOf(10000)) >= 0) {
            throw new AutoCalcInfiniteException();
        }
        BigDecimal result = BigDecimal.valueOf(1);
        BigDecimal add = BigDecimal.valueOf(1);
        // Multiplies 1, 2, 3 and so on while the index is at most num, so 5 gives 120, 3.5 gives 6
        // and zero or a negative gives 1.
        for (BigDecimal index = BigDecimal.valueOf(1); index.compareTo(num) <= 0; index = index.add(add)) {
            result = result.multiply(index);
        }
        return result;
    }

}
