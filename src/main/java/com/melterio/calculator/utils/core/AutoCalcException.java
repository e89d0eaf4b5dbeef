/*
 * Checked exception that only carries the message passed to its constructor.
 */
package com.melterio.calculator.utils.core;

public class AutoCalcException extends Exception {

    public AutoCalcException(String str) {
        super(str);
    }
}
