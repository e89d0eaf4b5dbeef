/*
 * Empty Serializable type with no fields or methods of its own.
 */
package com.melterio.calculator.dto;

import java.io.Serializable;

public class BaseChooseBean implements Serializable {
}
