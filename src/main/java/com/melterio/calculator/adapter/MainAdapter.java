/*
 * Binds offer entries to the offer row layout, showing a one-based rank, the title in two views
 * and the creation time.
 */
package com.melterio.calculator.adapter;

import android.content.Context;
import android.view.View;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.OfferBean;
import com.melterio.calculator.view.base.BaseAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MainAdapter extends BaseAdapter<OfferBean> {

    OrderListItemClick orderListItemClick;

    public MainAdapter(Context mContext, List<OfferBean> datas) {
        super(mContext, R.layout.item_offer, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, OfferBean bean) {
        // Rank is layout position plus one, so the first row shows 1.
        helper.setText(R.id.tv_rank, String.valueOf(helper.getLayoutPosition() + 1));
        helper.setText(R.id.tv_name, bean.getTitle());
        helper.setText(R.id.tv_content, bean.getTitle());
        // The creation time is shown as stored, with no reformatting.
        helper.setText(R.id.tv_time, bean.getCreatetime());
    }

    public interface OrderListItemClick {
        void onItemClick(int index, BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * A later call replaces the stored listener.
     */
    public void setOnOrderListItemClickListener(OrderListItemClick orderListItemClick) {
        this.orderListItemClick = orderListItemClick;
    }
}
