/*
 * Renders a SaveAutoOfferImgDto into an inflated sheet: title, formula line, rate, optional
 * remark, and a grid with one row per data bean. Each row is a horizontal LinearLayout of columns,
 * and each column is a vertical pair of TextViews (bean.strN on top, bean.str1NN below) whose
 * pixel width comes from the matching entry of getComWeights. The sum of those widths sets the
 * width of the sheet's containers, so the grid and the surrounding blocks line up. Only the first
 * twenty weights produce columns. mDto must be stored before cells are built, because the cell
 * helpers read the row count from it to style the last row.
 */
package com.melterio.calculator.view.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.OfferAutoAddBean;
import com.melterio.calculator.dto.SaveAutoOfferImgDto;
import com.melterio.calculator.utils.DensityUtils;

import java.util.List;

public class SaveAutoOfferLayout extends LinearLayout {

    private Context mContext;
    private View root;
    private LinearLayout ll_content;

    private LinearLayout ll_formula;
    private LinearLayout ll_data;
    private LinearLayout ll_desc;
    /**
     * Pixel width shared by every container in the sheet, summed from the column widths in
     * setData.
     */
    private int totalWeight;

    private TextView tv_title;
    private TextView tv_formula;
    private TextView tv_rate;
    private TextView tv_mark;

    /**
     * Kept so the cell helpers can compare a row index with data.size() and pick the last-row
     * background.
     */
    private SaveAutoOfferImgDto mDto;

    public SaveAutoOfferLayout(Context context) {
        super(context);
        init(context);
    }

    public SaveAutoOfferLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflating into this view attaches the layout, so the lookups below find its children.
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

    /**
     * Rebuilds the grid from scratch on every call, so it can be called again with new data
     * without duplicating rows.
     */
    public void setData(SaveAutoOfferImgDto data) {
        // Must come before any cell is built; the helpers dereference mDto.data.
        mDto = data;
        totalWeight = 0;
        List<Integer> weights = data.getComWeights();
        ll_data.removeAllViews();
        for (int weight : weights) {
            totalWeight += weight;
        }
        // A single narrow column is widened to 700 px, e.g. weights [500] give totalWeight 700,
        // while [300, 200] stay at 500 because the rule only applies to one column.
        if (weights.size() == 1 && totalWeight < 700) {
            totalWeight = 700;
        }

        // The cast inside requires each of these views to hold LinearLayout.LayoutParams, meaning
        // their parent in the inflated layout is a LinearLayout.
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
        // A null or empty remark hides the line, so the "null" text that String.format would
        // produce is never shown.
        tv_mark.setVisibility(TextUtils.isEmpty(data.remark) ? GONE : VISIBLE);

        // Zero-based row counter that selects the colour (rowIndex % 3) and detects the last row.
        int rowIndex = 0;
        for (OfferAutoAddBean bean : data.data) {
            // Default horizontal orientation places the column cells side by side.
            LinearLayout listLayout = new LinearLayout(mContext);
            if (weights.size() > 0) {
                LinearLayout layout0 = new LinearLayout(mContext);
                layout0.setOrientation(LinearLayout.VERTICAL);
                // Writes 700 into the weights list so that column 0 matches the totalWeight raised
                // above; after the first row the check no longer changes anything.
                if (weights.size() == 1 && weights.get(0) < 700) {
                    weights.set(0, 700);
                }
                // Column 0 uses its own helper so that it gets left-edged backgrounds, since it
                // starts the row.
                addListHeaderTextView0(bean.str0, bean.str100, weights.get(0), layout0, rowIndex);
                listLayout.addView(layout0);
            }
            // Each further column is added only if a weight exists for it, so for weights of size
            // 3 only str0..str2 and str100..str102 are shown.
            if (weights.size() > 1) {
                LinearLayout layout1 = new LinearLayout(mContext);
                layout1.setOrientation(LinearLayout.VERTICAL);
                addListHeaderTextView(bean.str1, bean.str101, weights.get(1), layout1, rowIndex);
                listLayout.addView(layout1);
            }
            if (weights.size() > 2) {
                LinearLayout layout2 = new LinearLayout(mContext);
                layout2.setOrientation(LinearLayout.VERTICAL);
                addListHeaderTextView(bean.str2, bean.str102, weights.get(2), layout2, rowIndex);
                listLayout.addView(layout2);
            }
            if (weights.size() > 3) {
                LinearLayout layout3 = new LinearLayout(mContext);
                layout3.setOrientation(LinearLayout.VERTICAL);
                addListHeaderTextView(bean.str3, bean.str103, weights.get(3), layout3, rowIndex);
                listLayout.addView(layout3);
            }
            if (weights.size() > 4) {
                LinearLayout layout4 = new LinearLayout(mContext);
                layout4.setOrientation(LinearLayout.VERTICAL);
                addListHeaderTextView(bean.str4, bean.str104, weights.get(4), layout4, rowIndex);
                listLayout.addView(layout4);
            }
            if (weights.size() > 5) {
                LinearLayout layout5 = new LinearLayout(mContext);
                layout5.setOrientation(LinearLayout.VERTICAL);
                addListHeaderTextView(bean.str5, bean.str105, weights.get(5), layout5, rowIndex);
                listLayout.addView(layout5);
            }
            if (weights.size() > 6) {
                LinearLayout layout6 = new LinearLayout(mContext);
                layout6.setOrientation(LinearLayout.VERTICAL);
                addListHeaderTextView(bean.str6, bean.str106, weights.get(6), layout6, rowIndex);
                listLayout.addView(layout6);
            }
            if (weights.size() > 7) {
                LinearLayout layout7 = new LinearLayout(mContext);
                layout7.setOrientation(LinearLayout.VERTICAL);
                addListHeaderTextView(bean.str7, bean.str107, weights.get(7), layout7, rowIndex);
                listLayout.addView(layout7);
            }
            if (weights.size() > 8) {
                LinearLayout layout8 = new LinearLayout(mContext);
                layout8.setOrientation(LinearLayout.VERTICAL);
                addListHeaderTextView(bean.str8, bean.str108, weights.get(8), layout8, rowIndex);
                listLayout.addView(layout8);
            }
            if (weights.size() > 9) {
                LinearLayout layout9 = new LinearLayout(mContext);
                layout9.setOrientation(LinearLayout.VERTICAL);
                addListHeaderTextView(bean.str9, bean.str109, weights.get(9), layout9, rowIndex);
                listLayout.addView(layout9);
            }
            if (weights.size() > 10) {
                LinearLayout layout10 = new LinearLayout(mContext);
                layout10.setOrientation(LinearLayout.VERTICAL);
                addListHeaderTextView(bean.str10, bean.str110, weights.get(10), layout10, rowIndex);
                listLayout.addView(layout10);
            }
            if (weights.size() > 11) {
                LinearLayout layout11 = new LinearLayout(mContext);
                layout11.setOrientation(LinearLayout.VERTICAL);
                addListHeaderTextView(bean.str11, bean.str111, weights.get(11), layout11, rowIndex);
                listLayout.addView(layout11);
            }
            if (weights.size() > 12) {
                LinearLayout layout12 = new LinearLayout(mContext);
                layout12.setOrientation(LinearLayout.VERTICAL);
                addListHeaderTextView(bean.str12, bean.str112, weights.get(12), layout12, rowIndex);
                listLayout.addView(layout12);
            }
            if (weights.size() > 13) {
                LinearLayout layout13 = new LinearLayout(mContext);
                layout13.setOrientation(LinearLayout.VERTICAL);
                addListHeaderTextView(bean.str13, bean.str113, weights.get(13), layout13, rowIndex);
                listLayout.addView(layout13);
            }
            if (weights.size() > 14) {
                LinearLayout layout14 = new LinearLayout(mContext);
                layout14.setOrientation(LinearLayout.VERTICAL);
                addListHeaderTextView(bean.str14, bean.str114, weights.get(14), layout14, rowIndex);
                listLayout.addView(layout14);
            }
            if (weights.size() > 15) {
                LinearLayout layout15 = new LinearLayout(mContext);
                layout15.setOrientation(LinearLayout.VERTICAL);
                addListHeaderTextView(bean.str15, bean.str115, weights.get(15), layout15, rowIndex);
                listLayout.addView(layout15);
            }
            if (weights.size() > 16) {
                LinearLayout layout16 = new LinearLayout(mContext);
                layout16.setOrientation(LinearLayout.VERTICAL);
                addListHeaderTextView(bean.str16, bean.str116, weights.get(16), layout16, rowIndex);
                listLayout.addView(layout16);
            }
            if (weights.size() > 17) {
                LinearLayout layout17 = new LinearLayout(mContext);
                layout17.setOrientation(LinearLayout.VERTICAL);
                addListHeaderTextView(bean.str17, bean.str117, weights.get(17), layout17, rowIndex);
                listLayout.addView(layout17);
            }
            if (weights.size() > 18) {
                LinearLayout layout18 = new LinearLayout(mContext);
                layout18.setOrientation(LinearLayout.VERTICAL);
                addListHeaderTextView(bean.str18, bean.str118, weights.get(18), layout18, rowIndex);
                listLayout.addView(layout18);
            }
            if (weights.size() > 19) {
                LinearLayout layout19 = new LinearLayout(mContext);
                layout19.setOrientation(LinearLayout.VERTICAL);
                addListHeaderTextView(bean.str19, bean.str119, weights.get(19), layout19, rowIndex);
                listLayout.addView(layout19);
            }
            // Rows are stacked in ll_data in the order of data.data.
            ll_data.addView(listLayout);
            rowIndex++;
        }
    }

    /**
     * 设置控件宽度并设置左外边距
     */
    private void setViewWeight(View view, int width) {
        LinearLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.setMargins(DensityUtils.dipToPixels(1), 0, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    private void setViewWeightNoMargin(View view, int width) {
        LinearLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 往LinearLayout中添加上下两个TextView
     *
     * @param text       上方TextView的内容
     * @param text2      下方TextView的内容
     * @param width      TextView的宽度
     * @param layout     要添加的布局
     * @param rowIndex   数据行号，决定颜色和背景
     */
    private void addListHeaderTextView(String text, String text2, int width, LinearLayout layout, int rowIndex) {
        // Builds the top cell of a non-first column; both cells are 30 dp high and as wide as the
        // column weight in pixels.
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        // A top cell with nothing below it is drawn in neutral color_333 instead of the row
        // colour.
        if (TextUtils.isEmpty(text2)) {
            tv.setTextColor(getResources().getColor(R.color.color_333));
        }else {
            // Row colours repeat every three rows: index 0 uses color_F06000, 1 color_blue, 2
            // color_green; e.g. rowIndex 4 gives 4 % 3 = 1, so blue.
            tv.setTextColor(getResources().getColor(rowIndex % 3 == 0 ? R.color.color_F06000 : rowIndex % 3 == 1 ? R.color.color_blue : R.color.color_green));
        }
        tv.setTextSize(14);
        tv.setBackgroundResource(R.drawable.bg_solid_t_r_333);
        layout.addView(tv, new LayoutParams(width,
                DensityUtils.dipToPixels(30)));

        TextView tv2 = new TextView(getContext());
        tv2.setText(text2);
        tv2.setGravity(Gravity.CENTER);
        tv2.setTextColor(getResources().getColor(rowIndex % 3 == 0 ? R.color.color_F06000 : rowIndex % 3 == 1 ? R.color.color_blue : R.color.color_green));
        // Keeps the current typeface and adds bold italic, which marks the value cell apart from
        // its top label.
        tv2.setTypeface(tv2.getTypeface(), Typeface.BOLD_ITALIC);
        tv2.setTextSize(14);
        // The last data row gets bg_solid_t_r_b_333 instead of bg_solid_t_r_333; for 3 rows that
        // is rowIndex 2.
        if (rowIndex == mDto.data.size() - 1) {
            tv2.setBackgroundResource(R.drawable.bg_solid_t_r_b_333);
        } else {
            tv2.setBackgroundResource(R.drawable.bg_solid_t_r_333);
        }
        layout.addView(tv2, new LayoutParams(width,
                DensityUtils.dipToPixels(30)));
    }

    /**
     * Same two-cell column as addListHeaderTextView, but for column 0, using backgrounds that also
     * include the left edge.
     */
    private void addListHeaderTextView0(String text, String text2, int width, LinearLayout layout, int rowIndex) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        if (TextUtils.isEmpty(text2)) {
            tv.setTextColor(getResources().getColor(R.color.color_333));
        }else {
            tv.setTextColor(getResources().getColor(rowIndex % 3 == 0 ? R.color.color_F06000 : rowIndex % 3 == 1 ? R.color.color_blue : R.color.color_green));
        }
        tv.setTextSize(14);
        // Column 0 uses bg_solid_l_t_r_333 where the other columns use bg_solid_t_r_333.
        tv.setBackgroundResource(R.drawable.bg_solid_l_t_r_333);
        layout.addView(tv, new LayoutParams(width,
                DensityUtils.dipToPixels(30)));

        TextView tv2 = new TextView(getContext());
        tv2.setText(text2);
        tv2.setGravity(Gravity.CENTER);
        tv2.setTextColor(getResources().getColor(rowIndex % 3 == 0 ? R.color.color_F06000 : rowIndex % 3 == 1 ? R.color.color_blue : R.color.color_green));
        tv2.setTypeface(tv2.getTypeface(), Typeface.BOLD_ITALIC);
        tv2.setTextSize(14);
        // In the last row the bottom cell of column 0 uses bg_solid_333; the other rows use
        // bg_solid_l_t_r_333.
        if (rowIndex == mDto.data.size() - 1) {
            tv2.setBackgroundResource(R.drawable.bg_solid_333);
        } else {
            tv2.setBackgroundResource(R.drawable.bg_solid_l_t_r_333);
        }
        layout.addView(tv2, new LayoutParams(width,
                DensityUtils.dipToPixels(30)));
    }
}
