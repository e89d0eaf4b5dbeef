/*
 * One saved product name and its id as a choosable entry, with Lombok accessors.
 */
package com.melterio.calculator.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 商品名称
 */
@NoArgsConstructor
@Getter
@Setter
public class ChooseGoodsNameBean extends BaseChooseBean {
    private String id;
    private String product;
}
