/*
 * Binds rows of piece search results into five columns whose widths come from a list of sizes
 * passed in at construction. Each row shows a 1-based rank, the title, the product, the price, an
 * optional second price and the creation date. Tapping the title posts an item-clicked event that
 * carries the row's position. Tapping the product opens a notice dialog with the full product
 * text.
 */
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
    /**
     * Width of each column in this order: title, product, price, second price, time. The list
     * needs at least five entries, or get(4) throws.
     */
    private List<Integer> mComWeights;
    /**
     * Fixed at construction; it decides whether the second price column is laid out at all.
     */
    private boolean isShowPrice2;

    public SearchPieceResultAdapter(Context context, List<PieceBean> data, List<Integer> comWeights, boolean isShowPrice2) {
        super(context, data, R.layout.item_piece_search_result);
        this.mComWeights = comWeights;
        this.isShowPrice2 = isShowPrice2;
        this.mContext = context;
    }

    @Override
    public void bindData(CommonViewHolder holder, PieceBean item, int position) {
        // The rank uses the bound position, so the first row shows 1.
        holder.setText(R.id.tv_rank, String.valueOf(position + 1));
        TextView tvTitle = holder.getView(R.id.tv_0);//物品名称
        TextView tvProduct = holder.getView(R.id.tv_1);//品名
        TextView tvPrice = holder.getView(R.id.tv_2);//件价
        TextView tvPrice2 = holder.getView(R.id.tv_3);//配号价
        TextView tvTime = holder.getView(R.id.tv_4);//录入时间
        // The value becomes the width field of the view's LinearLayout params and is applied on
        // every bind.
        setViewWeight(tvTitle, mComWeights.get(0));
        setViewWeight(tvProduct, mComWeights.get(1));
        setViewWeight(tvPrice, mComWeights.get(2));
        setViewWeight(tvPrice2, mComWeights.get(3));
        setViewWeight(tvTime, mComWeights.get(4));
        // GONE takes the column out of the layout, so it uses no space; its text is still set
        // below.
        tvPrice2.setVisibility(isShowPrice2 ? View.VISIBLE : View.GONE);
        tvTitle.setText(item.getTitle());
        tvProduct.setText(item.getProduct());
        tvPrice.setText(item.getPrice());
        tvPrice2.setText(item.getPrice2());
        // Passes the creation time to MyDateUtils with a full date-time pattern and a date-only
        // pattern to get the text shown.
        tvTime.setText(MyDateUtils.getStringDate2StringFormat(item.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        // Sends the holder's position at click time, not the bound position.
        tvTitle.setOnClickListener(v -> EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SEARCH_RESULT_ITEM_CLICKED, holder.getAdapterPosition())));
        tvProduct.setOnClickListener(v -> {
            // A null or empty product opens no dialog.
            if (!TextUtils.isEmpty(item.getProduct())) {
                new NoticeDialog.Builder(mContext)
                        .setDesc(item.getProduct())
                        .setOnClickListener((dialog, isConfirm) -> dialog.dismiss())
                        .show();
            }
        });
    }

    /**
     * The value is stored as the pixel width; a cast error is thrown if the view's params are not
     * LinearLayout.LayoutParams.
     */
    private void setViewWeight(View view, int width) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }
}
