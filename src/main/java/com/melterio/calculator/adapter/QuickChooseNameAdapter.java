/*
 * Shows a numbered list of named product groups, each with a count of its products. Delete, edit
 * and whole-row taps go to one ItemClick listener, identified by the row's layout position. The
 * listener is optional and is set through setOnClickListener; until it is set, taps do nothing.
 */
package com.melterio.calculator.adapter;

import android.content.Context;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.QuickChooseNameBean;
import com.melterio.calculator.view.base.BaseAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class QuickChooseNameAdapter extends BaseAdapter<QuickChooseNameBean> {
    private Context mContext;
    ItemClick itemClick;

    public QuickChooseNameAdapter(Context context, List<QuickChooseNameBean> arr) {
        super(context, R.layout.item_quick_choose_name, arr);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickChooseNameBean item) {
        // Numbering starts at 1 from the layout position, so a third group named A with four
        // products shows 3.A and (4). getProduct_list must not be null.
        helper.setText(R.id.tv_name, (helper.getLayoutPosition()+1)+"."+item.getGroup_name());
        helper.setText(R.id.tv_count, "("+item.getProduct_list().size()+")");
        helper.getView(R.id.tv_delete).setOnClickListener(view -> {
            if (itemClick != null){
                itemClick.onItemDel(helper.getLayoutPosition());
            }
        });
        helper.getView(R.id.tv_edit).setOnClickListener(view -> {
            if (itemClick != null){
                itemClick.onItemEdit(helper.getLayoutPosition());
            }
        });

        helper.getView(R.id.ll_root).setOnClickListener(view -> {
            if (itemClick != null){
                itemClick.onItemClick(helper.getLayoutPosition());
            }
        });
    }

    public void setOnClickListener(ItemClick itemClick){
        this.itemClick = itemClick;
    }

    public interface ItemClick{
        void onItemClick(int position);
        void onItemDel(int position);
        void onItemEdit(int position);
    }
}
