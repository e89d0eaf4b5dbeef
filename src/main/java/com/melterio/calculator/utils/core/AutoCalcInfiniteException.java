/*
 * Checked exception with the fixed message "Calc Infinite", thrown by fact for inputs of 10000 or
 * more.
 */
package com.melterio.calculator.utils.core;

public class AutoCalcInfiniteException extends Exception {
    public AutoCalcInfiniteException() {
        super("Calc Infinite");
    }
}
