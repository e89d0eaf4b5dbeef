/*
 * Public fields describing a piece image to save: rows, column weights, text totals, title,
 * remark, prices and flags for showing the count and the second price.
 */
package com.melterio.calculator.dto;

import java.util.List;

public class SavePieceImgDto {

    public List<PieceAddBean> data;//[{"price":"100.00","price2":"200.00","product":"5882","image":""}]
    public List<Integer> mComWeights;//权重
    public String totalCount;
    public String totalMoney;
    public String totalMoney2;
    public String totalWeight;
    public String title;//图片顶部标题，用户输入
    public String remark;//图片底部备注，用户输入
    public String price;
    public String price2;
    public boolean isShowCount;
    public boolean isShowPrice2;

    /**
     * Adds 100 to each weight in the stored list itself, so the offset builds up with each call:
     * [30, 70] becomes [130, 170] after one call and [230, 270] after two. A null or empty list
     * comes back as it is.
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
