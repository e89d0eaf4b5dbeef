/*
 * Pairs an exchange rate's name with its rate, both kept as text.
 */
package com.melterio.calculator.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 汇率
 */
@NoArgsConstructor
@Getter
@Setter
public class ChooseRateBean extends BaseChooseBean {
    private String name;
    private String rate;
}
