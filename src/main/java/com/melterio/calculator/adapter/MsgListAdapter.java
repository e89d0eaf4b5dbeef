/*
 * Binds message entries to the message row layout and reports row taps by position to one optional
 * listener.
 */
package com.melterio.calculator.adapter;

import android.content.Context;
import android.view.View;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.MsgBean;
import com.melterio.calculator.view.base.BaseAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MsgListAdapter extends BaseAdapter<MsgBean> {

    ItemClick itemClick;

    public MsgListAdapter(Context context, List<MsgBean> data) {
        super(context, R.layout.item_msg, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, MsgBean item) {
        // An unread message (is_read 0) shows the state marker; any other value hides it with
        // INVISIBLE, which keeps its space so the text does not shift.
        helper.getView(R.id.tv_state).setVisibility(item.getIs_read() == 0 ? View.VISIBLE : View.INVISIBLE);
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getContent_text());
        // The listener is replaced on each bind and reads the layout position at tap time.
        helper.getView(R.id.ll_root).setOnClickListener(view -> {
            if (itemClick != null)
                itemClick.onItemClick(helper.getLayoutPosition());
        });
    }

    //自定义接口，用于回调条目的点击事件
    public interface ItemClick {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(ItemClick itemClick) {
        this.itemClick = itemClick;
    }
}
