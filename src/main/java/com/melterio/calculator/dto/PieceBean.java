package com.melterio.calculator.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 报件任务 (also a row of the piece price search)
 */
@NoArgsConstructor
@Getter
@Setter
public class PieceBean implements Serializable {
    private int id;
    private String title;
    private int type;//1手动 2图片
    private String imgurl;
    private String remark;
    private String createtime;//yyyy-MM-dd HH:mm:ss
    private int show_count;//1显示包数
    private int show_price2;//1显示价格2
    private int show_weight_ratio;//1显示重量占比
    private String total_count;
    private String total_weight;
    private String total_price;
    private String total_price2;
    private String avg_price;
    private String avg_price2;
    private List<PieceAddBean> list;
    //件套价格搜索结果
    private String product;
    private String price;
    private String price2;
}
