package com.melterio.calculator.dto;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 报件的一行
 */
@NoArgsConstructor
@Getter
@Setter
public class PieceAddBean implements Serializable {
    private String product;
    private String weight;
    private String count;
    private String price;
    private String price2;
    private String weight_ratio;//重量占比，不带%
    private String linePrice;//本行金额

    /**
     * The weight as a number for sorting; 0 when it is empty or not a number.
     */
    @JSONField(serialize = false)
    public double getWeightDouble() {
        return toDouble(weight);
    }

    /**
     * The price as a number for sorting; 0 when it is empty or not a number.
     */
    @JSONField(serialize = false)
    public double getPriceDouble() {
        return toDouble(price);
    }

    private static double toDouble(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
