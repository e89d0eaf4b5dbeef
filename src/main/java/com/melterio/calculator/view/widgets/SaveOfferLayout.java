/*
 * Renders a SaveOfferImgDto as a fixed four-column table inside the same inflated sheet used for
 * automatic offers. setData sizes every block to one shared pixel width, fills title, formula,
 * rate and optional remark, then adds a header row and one numbered row per OfferAddBean. The
 * first column is a fixed 200 px index, and the next three take their widths from the first three
 * entries of getComWeights. The row position alone decides which bordered background each cell
 * gets.
 */
package com.melterio.calculator.view.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.OfferAddBean;
import com.melterio.calculator.dto.SaveOfferImgDto;
import com.melterio.calculator.utils.DensityUtils;

import java.util.List;

public class SaveOfferLayout extends LinearLayout {

    private Context mContext;
    private View root;
    private LinearLayout ll_content;
    private LinearLayout ll_formula;
    private LinearLayout ll_data;
    private LinearLayout ll_desc;
    /**
     * Sheet width in pixels: the 200 px index column plus every weight in the list.
     */
    private int totalWeight;

    private TextView tv_title;
    private TextView tv_formula;
    private TextView tv_rate;
    private TextView tv_mark;

    public SaveOfferLayout(Context context) {
        super(context);
        init(context);
    }

    public SaveOfferLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        root = View.inflate(context, R.layout.layout_save_offer, this);
        ll_content = root.findViewById(R.id.ll_content);
        ll_formula = root.findViewById(R.id.ll_formula);
        ll_data = root.findViewById(R.id.ll_data);
        tv_title = root.findViewById(R.id.tv_title);
        tv_formula = root.findViewById(R.id.tv_formula);
        tv_rate = root.findViewById(R.id.tv_rate);
        tv_mark = root.findViewById(R.id.tv_mark);
        ll_desc = root.findViewById(R.id.ll_desc);
    }

    public void setData(SaveOfferImgDto data) {
        // At least three weights are needed, because get(0) to get(2) are read below; a shorter
        // list throws IndexOutOfBoundsException.
        List<Integer> weights = data.getComWeights();
        // Starts at 200 to reserve the index column, e.g. weights [300, 200, 250] give 200 + 750 =
        // 950 px.
        totalWeight = 200;
        // Clearing first lets setData be called again without stacking old rows.
        ll_data.removeAllViews();
        for (int weight : weights) {
            totalWeight += weight;
        }

        // The cast inside needs each view to carry LinearLayout.LayoutParams from its parent in
        // the inflated layout.
        setViewWeightNoMargin(ll_content, totalWeight);
        setViewWeightNoMargin(ll_data, totalWeight);
        setViewWeightNoMargin(ll_formula, totalWeight);
        setViewWeightNoMargin(tv_title, totalWeight);
        setViewWeightNoMargin(tv_mark, totalWeight);
        setViewWeightNoMargin(ll_desc, totalWeight);

        tv_title.setText(data.title);
        tv_formula.setText(String.format("换算价格=%s", data.formula));
        tv_rate.setText(data.rate);
        tv_mark.setText(String.format("备注：%s", data.remark));
        // A null or empty remark hides the line, so the formatted "null" text is never visible.
        tv_mark.setVisibility(TextUtils.isEmpty(data.remark) ? GONE : VISIBLE);

        // The header row is built before the data rows so it appears at the top of ll_data.
        LinearLayout listHeader = new LinearLayout(mContext);
        // 添加标题
        addListHeaderTextView("序号", 200, listHeader, R.drawable.bg_solid_l_t_r_333);
        addListHeaderTextView("商品名称", weights.get(0), listHeader, R.drawable.bg_solid_t_r_333);
        addListHeaderTextView("原价", weights.get(1), listHeader, R.drawable.bg_solid_t_r_333);
        addListHeaderTextView("换算价格", weights.get(2), listHeader, R.drawable.bg_solid_t_r_333);
        ll_data.addView(listHeader);

        int rowIndex = 0;
        for (OfferAddBean bean : data.data) {
            // Incremented before use, so the row numbers shown start at 1 and the last row has
            // rowIndex equal to data.data.size().
            rowIndex++;
            LinearLayout item = new LinearLayout(mContext);
            // The last row switches to bg_solid_333 and bg_solid_t_r_b_333; with 3 beans, rows 1
            // and 2 keep the regular backgrounds and row 3 uses these.
            if (rowIndex == data.data.size()) {
                addListHeaderTextView(String.valueOf(rowIndex), 200, item, R.drawable.bg_solid_333);
                addListHeaderTextView(bean.getProduct(), weights.get(0), item, R.drawable.bg_solid_t_r_b_333);
                addListHeaderTextView(bean.getPrice(), weights.get(1), item, R.drawable.bg_solid_t_r_b_333);
                addListHeaderTextView(bean.getExchange_price(), weights.get(2), item, R.drawable.bg_solid_t_r_b_333);
            } else {
                addListHeaderTextView(String.valueOf(rowIndex), 200, item, R.drawable.bg_solid_l_t_r_333);
                addListHeaderTextView(bean.getProduct(), weights.get(0), item, R.drawable.bg_solid_t_r_333);
                addListHeaderTextView(bean.getPrice(), weights.get(1), item, R.drawable.bg_solid_t_r_333);
                addListHeaderTextView(bean.getExchange_price(), weights.get(2), item, R.drawable.bg_solid_t_r_333);
            }
            // An empty data list adds no rows, so only the header row is shown.
            ll_data.addView(item);
        }
    }

    /**
     * 设置控件宽度并设置左右外边距
     */
    private void setViewWeight(View view, int width) {
        LinearLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.setMargins(DensityUtils.dipToPixels(1), 0, DensityUtils.dipToPixels(1), 0);
        view.setLayoutParams(layoutParams);
    }

    private void setViewWeightNoMargin(View view, int width) {
        // Only the width is changed, so any margins already set in the inflated layout are kept.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 直接往LinearLayout中添加TextView
     *
     * @param text       TextView的内容
     * @param width      TextView的宽度
     * @param layout     要添加的布局
     * @param backId     背景资源id
     */
    private TextView addListHeaderTextView(String text, int width, LinearLayout layout, int backId) {
        // Every table cell, header or data, is 30 dp high and uses color_333 text; only the width
        // and background differ.
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.color_333));
        tv.setTextSize(14);
        tv.setBackgroundResource(backId);
        layout.addView(tv, new LayoutParams(width,
                DensityUtils.dipToPixels(30)));

        return tv;
    }
}
