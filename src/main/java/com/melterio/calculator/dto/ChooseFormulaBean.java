/*
 * One saved calculation formula, with its id, display name and formula text, as a choosable entry.
 */
package com.melterio.calculator.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 计算公式
 */
@NoArgsConstructor
@Getter
@Setter
public class ChooseFormulaBean extends BaseChooseBean {
    private String id;
    private String name;
    private String text;//公式内容
}
