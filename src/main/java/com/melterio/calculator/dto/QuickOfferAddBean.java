package com.melterio.calculator.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 快速报盘的一行 (id null = not saved yet)
 */
@NoArgsConstructor
@Getter
@Setter
public class QuickOfferAddBean {
    private String id;
    private String product;
    private String price;
    private String exchange;//换算价格
}
