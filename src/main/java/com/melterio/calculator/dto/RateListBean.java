/*
 * The exchange-rate list, with each rate a ChooseRateBean, plus the source of the rates and their
 * update time.
 */
package com.melterio.calculator.dto;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 汇率列表
 */
@NoArgsConstructor
@Getter
@Setter
public class RateListBean {
    private List<ChooseRateBean> list;
    private String source;//汇率来源
    private String updatetime;
}
