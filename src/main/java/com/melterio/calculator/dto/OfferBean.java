/*
 * One offer task as the server lists it: title, input type, source image or text, the formula and
 * exchange rate it used, remark, creation time and its rows, plus single_* fields used when the
 * record is a quick offer. It is Serializable together with its nested OfferAddBean rows.
 */
package com.melterio.calculator.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 报盘任务 (also a quick-offer record)
 */
@NoArgsConstructor
@Getter
@Setter
public class OfferBean implements Serializable {
    /**
     * addOffer treats id 0 as a new task.
     */
    private int id;
    private String title;
    private int type;//1手动 2图片 3文本
    private String imgurl;
    private String text_content;
    private String formula_name;
    private String formula_text;
    private String exchange_rate_name;
    private String exchange_rate_value;
    private String remark;
    private String createtime;//yyyy-MM-dd HH:mm:ss
    private List<List<OfferAddBean>> list;
    //快速报盘记录
    private String single_product;
    private String single_price;
    private String single_exchange;
    private boolean selected;//本地勾选状态
}
