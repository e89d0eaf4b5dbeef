/*
 * Public fields describing an offer image to save: rows, column weights, title, remark, rate and
 * formula.
 */
package com.melterio.calculator.dto;

import java.util.List;

public class SaveOfferImgDto {
    public List<OfferAddBean> data;//[{"price":"100.00","product":"5882","image":""}]
    public List<Integer> mComWeights;//权重
    public String title;//图片顶部标题，用户输入
    public String remark;//图片底部备注，用户输入
    public String rate;//汇率 ，不能超过两位小数
    public String formula;//算法计算公式，用户可更改

    /**
     * Adds 100 to each weight in place and returns the same list, so every call shifts again: [40,
     * 60] becomes [140, 160], then [240, 260]. Null or empty passes through.
     */
    public List<Integer> getComWeights() {
        if (mComWeights != null && mComWeights.size() > 0) {
            for (int i = 0; i < mComWeights.size(); i++) {
                mComWeights.set(i, mComWeights.get(i) + 100);
            }
        }
        return mComWeights;
    }
}
