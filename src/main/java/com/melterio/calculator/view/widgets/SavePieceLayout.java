/*
 * Renders a saved pieces record as a fixed-width table: a title, an optional average-price line,
 * an optional remark, then a header row, one row per item and a closing totals row. setData drives
 * everything. parseData first finds which columns have any value. The same column conditions then
 * size the whole card, build the header and fill each row, so the three blocks must stay in step
 * or cells stop lining up under their headers. Widths come from the dto's comWeights list plus a
 * fixed 200 for the index column.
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

import cn.hutool.core.util.ObjUtil;

import com.alibaba.fastjson.JSONObject;
import com.melterio.calculator.R;
import com.melterio.calculator.dto.PieceAddBean;
import com.melterio.calculator.dto.SavePieceImgDto;
import com.melterio.calculator.utils.DensityUtils;

import java.util.List;

/**
 * 保存的件数主控件
 */
public class SavePieceLayout extends LinearLayout {

    private Context mContext;
    private View root;
    private LinearLayout ll_content;
    private LinearLayout ll_data;
    private LinearLayout ll_desc;
    private TextView tv_title;
    private TextView tv_price;
    private TextView tv_mark;

    /**
     * Sum of the index column and every shown column width, recomputed on each setData call and
     * applied as the width of the card and its text blocks.
     */
    private int totalWeight;

    public SavePieceLayout(Context context) {
        super(context);
        init(context);
    }

    public SavePieceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the layout with this view as parent, so the looked-up children sit inside this
     * control and setData can use them directly.
     */
    private void init(Context context){
        this.mContext = context;
        root = View.inflate(context, R.layout.layout_save_piece,this);
        ll_content = root.findViewById(R.id.ll_content);
        ll_data = root.findViewById(R.id.ll_data);
        tv_title = root.findViewById(R.id.tv_title);
        tv_price = root.findViewById(R.id.tv_price);
        tv_mark = root.findViewById(R.id.tv_mark);
        ll_desc = root.findViewById(R.id.ll_desc);
    }

    public void setData(SavePieceImgDto dto){

        // Indexes used below: 0 product, 1 count, 2 weight, 6 weight ratio, 3 price, 4 price2, 5
        // line amount; the list needs at least seven entries once the weight column shows.
        List<Integer> comWeights = dto.getComWeights();

        // 读取是否存在某列
        JSONObject entity = parseData(dto);

        // Start at 200 for the index column, then add each shown column's width. Example: with
        // product, count, weight, price and line amount present, isShowCount true, isShowPrice2
        // false and comWeights [300,100,150,150,150,150,120], the total is
        // 200+300+100+150+120+150+150 = 1170.
        totalWeight = 200;
        ll_data.removeAllViews();

        if(entity.containsKey("isProductExist")){
            totalWeight += comWeights.get(0);
        }
        if(entity.containsKey("isCountExist") && dto.isShowCount){
            totalWeight += comWeights.get(1);
        }
        // Weight brings its ratio column with it, so both widths are added together.
        if(entity.containsKey("isWeightExist")){
            totalWeight += comWeights.get(2);
            totalWeight += comWeights.get(6);
        }
        if(entity.containsKey("isPriceExist")){
            totalWeight += comWeights.get(3);
        }
        if(entity.containsKey("isPrice2Exist") && dto.isShowPrice2){
            totalWeight += comWeights.get(4);
        }
        // Price2 and the amount column exclude each other: isShowPrice2 picks price2, otherwise
        // the amount column shows, even when both have data.
        if(entity.containsKey("isLinePriceExist") && !dto.isShowPrice2){
            totalWeight += comWeights.get(5);
        }

        // All six blocks get the same total, so the title, price line and remark span exactly the
        // table's width.
        setViewWeightNoMargin(ll_content,totalWeight);
        setViewWeightNoMargin(ll_data,totalWeight);
        setViewWeightNoMargin(tv_title,totalWeight);
        setViewWeightNoMargin(tv_price,totalWeight);
        setViewWeightNoMargin(tv_mark,totalWeight);
        setViewWeightNoMargin(ll_desc,totalWeight);

        // 设置标题
        tv_title.setText(dto.title);
        // 设置件套价格
        StringBuilder priceDesc = new StringBuilder();
        // Uses whichever of price and price2 will have columns; with only price2 shown the line
        // starts directly with the price2 label and has no leading comma.
        if(entity.containsKey("isPriceExist")){
            priceDesc.append("件套平均价格:").append(dto.price);
            if(entity.containsKey("isPrice2Exist") && dto.isShowPrice2){
                priceDesc.append("，件套平均价格2:").append(dto.price2);
            }
        }else{
            if(entity.containsKey("isPrice2Exist") && dto.isShowPrice2){
                priceDesc.append("件套平均价格2:").append(dto.price2);
            }
        }

        tv_price.setText( priceDesc.toString() );
        tv_price.setVisibility(TextUtils.isEmpty(priceDesc)?GONE:VISIBLE);
        // 设置备注
        tv_mark.setText(String.format("备注:%s" ,dto.remark));
        // Visibility checks the raw remark, so a null or empty remark hides the line even though
        // the formatted text always has its label.
        tv_mark.setVisibility(TextUtils.isEmpty(dto.remark)?GONE:VISIBLE);


        // 设置列表
        LinearLayout headLayout = new LinearLayout(mContext);
        // Header cells use the same conditions and widths as the total above, so they add up to
        // totalWeight; the index cell has its own background.
        addListHeaderTextView("序号", 200, headLayout, R.drawable.bg_solid_l_t_r_333);
        if(entity.containsKey("isProductExist")){
            addListHeaderTextView("商品名称", comWeights.get(0), headLayout, R.drawable.bg_solid_t_r_333);
        }
        if(entity.containsKey("isCountExist") && dto.isShowCount){
            addListHeaderTextView("件数", comWeights.get(1), headLayout, R.drawable.bg_solid_t_r_333);
        }
        if(entity.containsKey("isWeightExist")){
            addListHeaderTextView("重量", comWeights.get(2), headLayout, R.drawable.bg_solid_t_r_333);
            addListHeaderTextView("重量比例", comWeights.get(6), headLayout, R.drawable.bg_solid_t_r_333);
        }
        if(entity.containsKey("isPriceExist")){
            addListHeaderTextView("单价", comWeights.get(3), headLayout, R.drawable.bg_solid_t_r_333);
        }
        if(entity.containsKey("isPrice2Exist") && dto.isShowPrice2){
            addListHeaderTextView("单价2", comWeights.get(4), headLayout, R.drawable.bg_solid_t_r_333);
        }
        if(entity.containsKey("isLinePriceExist") && !dto.isShowPrice2){
            addListHeaderTextView("金额", comWeights.get(5), headLayout, R.drawable.bg_solid_t_r_333);
        }
        ll_data.addView(headLayout);

        // 生成最后合计一行
        PieceAddBean totalBean = new PieceAddBean();
        totalBean.setProduct("");
        totalBean.setWeight(dto.totalWeight);
        totalBean.setCount(dto.totalCount);
        // With price2 shown, totalMoney fills price and totalMoney2 fills price2; otherwise
        // totalMoney fills the amount column, matching which of those columns exist.
        if(dto.isShowPrice2){
            totalBean.setPrice(dto.totalMoney);
            totalBean.setPrice2(dto.totalMoney2);
        }else{
            totalBean.setLinePrice(dto.totalMoney);
        }
        dto.data.add(totalBean);

        for (int i=0; i<dto.data.size();i++){

            PieceAddBean item = dto.data.get(i);

            LinearLayout listLayout = new LinearLayout(mContext);

            int bg;
            // The last row is always the totals row just added, labelled 总计 with its own
            // background; the other rows are numbered from 1.
            if(i == dto.data.size()-1) {
                addListHeaderTextView("总计", 200, listLayout, R.drawable.bg_solid_333);
                bg = R.drawable.bg_solid_t_r_b_333;
            }else {
                addListHeaderTextView(String.valueOf(i+1), 200, listLayout, R.drawable.bg_solid_l_t_r_333);
                bg = R.drawable.bg_solid_t_r_333;
            }

            if(entity.containsKey("isProductExist")){
                addListHeaderTextView(item.getProduct(), comWeights.get(0), listLayout, bg);
            }
            if(entity.containsKey("isCountExist") && dto.isShowCount){
                addListHeaderTextView(item.getCount(), comWeights.get(1), listLayout, bg);
            }
            if(entity.containsKey("isWeightExist")){
                addListHeaderTextView(item.getWeight(), comWeights.get(2), listLayout, bg);
                // The percent sign is added only when a ratio exists, so an empty ratio gives a
                // blank cell rather than a lone %.
                addListHeaderTextView( ObjUtil.isEmpty(item.getWeight_ratio()) ? "" : item.getWeight_ratio() + "%", comWeights.get(6), listLayout, bg);
            }
            if(entity.containsKey("isPriceExist")){
                if(i ==dto.data.size()-1 ){
                    addListHeaderBoldTextView(item.getPrice(), comWeights.get(3), listLayout, bg);
                }else{
                    addListHeaderTextView(item.getPrice(), comWeights.get(3), listLayout, bg);
                }
            }
            if(entity.containsKey("isPrice2Exist") && dto.isShowPrice2){
                if(i ==dto.data.size()-1 ){
                    addListHeaderBoldTextView(item.getPrice2(), comWeights.get(4), listLayout, bg);
                }else{
                    addListHeaderTextView(item.getPrice2(), comWeights.get(4), listLayout, bg);
                }

            }
            if(entity.containsKey("isLinePriceExist") && !dto.isShowPrice2){
                if(i ==dto.data.size()-1 ){
                    addListHeaderBoldTextView(item.getLinePrice(), comWeights.get(5), listLayout, bg);
                }else{
                    addListHeaderTextView(item.getLinePrice(), comWeights.get(5), listLayout, bg);
                }

            }
            ll_data.addView(listLayout);

        }

    }

    //设置控件宽度
    private void setViewWeight(View view, int weight) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        layoutParams.width = weight;
        layoutParams.setMargins(DensityUtils.dipToPixels(1), 0, DensityUtils.dipToPixels(1), 0);
        view.setLayoutParams(layoutParams);
    }

    //设置控件宽度
    private void setViewWeightNoMargin(View view, int weight) {
        // Casts without checking, so the view must sit in a LinearLayout; the value is written as
        // a width in pixels, and existing margins are kept.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        layoutParams.width = weight;
        view.setLayoutParams(layoutParams);
    }

    //生成TextView
    private TextView addListHeaderTextView(String text, int width, LinearLayout layout, int bg) {
        // Builds one table cell, header or body alike, with centred text at size 14, the width
        // passed in pixels and the height from DensityUtils.dipToPixels(30).
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.color_333));
        textView.setTextSize(14);
        textView.setPadding(5,0,5,0);
        textView.setBackgroundResource(bg);
        layout.addView(textView, width, DensityUtils.dipToPixels(30));
        return textView;
    }

    //生成TextView
    private TextView addListHeaderBoldTextView(String text, int width, LinearLayout layout, int bg) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.color_333));
        textView.setTextSize(14);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setPadding(5,0,5,0);
        textView.setBackgroundResource(bg);
        layout.addView(textView, width, DensityUtils.dipToPixels(30));
        return textView;
    }


    private JSONObject parseData(SavePieceImgDto dto){

        // Serves only as a set of flags: keys are put with true and never removed, so callers test
        // containsKey. A null dto or an empty list gives no keys, leaving just the index column.
        JSONObject obj = new JSONObject();

        // 判断各列是否有数据
        if(dto != null) {
            List<PieceAddBean> data = dto.data;
            if(data != null && data.size() > 0){
                for(PieceAddBean item : data){
                    // A column counts as present if any single item has a non-empty value in it.
                    if(!TextUtils.isEmpty(item.getProduct())) { obj.put("isProductExist", true); }
                    if(!TextUtils.isEmpty(item.getCount())) { obj.put("isCountExist", true); }
                    if(!TextUtils.isEmpty(item.getWeight())) { obj.put("isWeightExist", true); }
                    if(!TextUtils.isEmpty(item.getPrice())) { obj.put("isPriceExist", true); }
                    if(!TextUtils.isEmpty(item.getPrice2())) { obj.put("isPrice2Exist", true); }
                    if(!TextUtils.isEmpty(item.getLinePrice())) { obj.put("isLinePriceExist", true); }
                }
            }
        }

        return obj;
    }
}
