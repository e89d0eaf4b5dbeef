/*
 * Holds data-binding ids for this package; only the zero-valued _all entry is declared.
 */
package com.melterio.calculator;

public class BR {
  public static final int _all = 0;
}
