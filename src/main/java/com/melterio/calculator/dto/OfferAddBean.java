/*
 * One offer row of product, price and converted price, all text; it is Serializable so the
 * OfferBean holding these rows can be serialized.
 */
package com.melterio.calculator.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 报盘的一行
 */
@NoArgsConstructor
@Getter
@Setter
public class OfferAddBean implements Serializable {
    private String product;
    private String price;
    private String exchange_price;//换算价格
}
