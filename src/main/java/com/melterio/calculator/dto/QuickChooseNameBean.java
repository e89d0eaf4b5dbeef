/*
 * A named group of product names, each ProductBean holding one product_name; saveQuickName sends
 * these entries as a JSON array of {product_name}.
 */
package com.melterio.calculator.dto;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 商品名称分组 (id 0 = not saved yet)
 */
@NoArgsConstructor
@Getter
@Setter
public class QuickChooseNameBean {
    private int id;
    private String group_name;
    private List<ProductBean> product_list;

    @NoArgsConstructor
    @Getter
    @Setter
    public static class ProductBean {
        private String product_name;
    }
}
