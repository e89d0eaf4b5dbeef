package com.melterio.calculator.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.PieceBean;
import com.melterio.calculator.network.utils.MyDateUtils;
import com.melterio.calculator.view.widgets.dialog.NoticeDialog;
import com.melterio.calculator.view.widgets.hrecyclerview.BaseHAdapter;
import com.melterio.calculator.view.widgets.hrecyclerview.CommonViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchPieceResultAdapter extends BaseHAdapter<PieceBean> {
    private Context mContext;
    private List<Integer> mComWeights;
    private boolean isShowPrice2;

    public SearchPieceResultAdapter(Context context, List<PieceBean> data, List<Integer> comWeights, boolean isShowPrice2) {
        super(context, data, R.layout.item_piece_search_result);
        this.mComWeights = comWeights;
        this.isShowPrice2 = isShowPrice2;
        this.mContext = context;
    }

    @Override
    public void bindData(CommonViewHolder holder, PieceBean item, int position) {
        holder.setText(R.id.tv_rank, String.valueOf(position + 1));
        TextView tv0 = holder.getView(R.id.tv_0);//物品名称
        TextView tv1 = holder.getView(R.id.tv_1);//品名
        TextView tv2 = holder.getView(R.id.tv_2);//件价
        TextView tv3 = holder.getView(R.id.tv_3);//配号价
        TextView tv4 = holder.getView(R.id.tv_4);//录入时间
        // mComWeights must hold at least five entries, one per column in tv_0 to tv_4 order, or
        // get(4) throws.
        setViewWeight(tv0, mComWeights.get(0));
        setViewWeight(tv1, mComWeights.get(1));
        setViewWeight(tv2, mComWeights.get(2));
        setViewWeight(tv3, mComWeights.get(3));
        setViewWeight(tv4, mComWeights.get(4));
        // Only the visibility changes when price2 is off; its text is still set below.
        tv3.setVisibility(isShowPrice2 ? View.VISIBLE : View.GONE);
        tv0.setText(item.getTitle());
        tv1.setText(item.getProduct());
        tv2.setText(item.getPrice());
        tv3.setText(item.getPrice2());
        // Keeps only the date part of createtime, dropping the time of day.
        tv4.setText(MyDateUtils.getStringDate2StringFormat(item.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        // The event carries the row's current adapter position, not the bound position.
        tv0.setOnClickListener(v -> EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SEARCH_RESULT_ITEM_CLICKED, holder.getAdapterPosition())));
        tv1.setOnClickListener(v -> {
            // The dialog opens only when there is a product name to show.
            if (!TextUtils.isEmpty(item.getProduct())) {
                new NoticeDialog.Builder(mContext)
                        .setDesc(item.getProduct())
                        .setOnClickListener((dialog, isConfirm) -> dialog.dismiss())
                        .show();
            }
        });
    }

    /**
     * Sets the width in pixels, not a layout weight. The view's params must be
     * LinearLayout.LayoutParams, or the cast throws.
     */
    private void setViewWeight(View view, int width) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }
}
