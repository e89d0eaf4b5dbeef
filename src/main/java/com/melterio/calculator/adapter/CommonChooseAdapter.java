/*
 * Binds one row layout to three kinds of choice entries (formulas, rates and product names),
 * choosing what the row shows by the entry's runtime type. Each bind also wires the delete, edit
 * and whole-row taps to one ItemClick listener, which receives the row's position at tap time.
 */
package com.melterio.calculator.adapter;

import android.content.Context;
import android.widget.TextView;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.BaseChooseBean;
import com.melterio.calculator.dto.ChooseFormulaBean;
import com.melterio.calculator.dto.ChooseGoodsNameBean;
import com.melterio.calculator.dto.ChooseRateBean;
import com.melterio.calculator.view.base.BaseAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommonChooseAdapter extends BaseAdapter<BaseChooseBean> {

    private Context mContext;
    ItemClick itemClick;

    public CommonChooseAdapter( Context context,List<BaseChooseBean> data) {
        super( context,R.layout.item_choose,data );
        this.mContext = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, BaseChooseBean baseChooseBean) {
        // Rows are recycled, so the description and edit views are hidden first and only the
        // formula branch shows them again.
        helper.setGone(R.id.tv_desc,false);
        helper.setGone(R.id.tv_edit,false);

        if (baseChooseBean instanceof ChooseFormulaBean){
            ChooseFormulaBean data=((ChooseFormulaBean) baseChooseBean);
            // Numbering is one-based: the row at layout position 0 with name "A" shows "1.A".
            helper.setText(R.id.tv_name,(helper.getLayoutPosition()+1)+"."+ data.getName());
            helper.getView(R.id.tv_delete).setEnabled(true);
            helper.setGone(R.id.tv_edit,true);
            helper.setGone(R.id.tv_desc,true);
            helper.setText(R.id.tv_desc,"换算价格="+data.getText());
        }else if (baseChooseBean instanceof ChooseRateBean){
            ChooseRateBean data=((ChooseRateBean)baseChooseBean);
            helper.setText(R.id.tv_name,data.getName());
            // Rate rows reuse the delete view to show the rate text and disable it, so a tap there
            // does not fire its click listener.
            helper.setText(R.id.tv_delete,data.getRate());
            helper.getView(R.id.tv_delete).setEnabled(false);
            ((TextView)helper.getView(R.id.tv_delete)).setTextColor(mContext.getResources().getColor(R.color.color_333));
        }else if (baseChooseBean instanceof ChooseGoodsNameBean){
            ChooseGoodsNameBean data=((ChooseGoodsNameBean)baseChooseBean);
            helper.setText(R.id.tv_name,(helper.getLayoutPosition()+1)+"."+data.getProduct());
            helper.getView(R.id.tv_delete).setEnabled(true);
        }

        // Listeners are replaced on every bind and read the position when tapped, not when bound,
        // so taps follow rows that have moved.
        helper.getView(R.id.tv_delete).setOnClickListener(view -> {
            if (itemClick!=null)itemClick.onItemDel(helper.getLayoutPosition());
        });
        helper.getView(R.id.tv_edit).setOnClickListener(view -> {
            if (itemClick!=null)itemClick.onItemEdit(helper.getLayoutPosition());
        });
        helper.getView(R.id.ll_root).setOnClickListener(view -> {
            if (itemClick!=null)itemClick.onItemClick(helper.getLayoutPosition());
        });
    }

    /**
     * A single listener is kept; a later call replaces it, and with null every tap does nothing.
     */
    public void setOnClickListener(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    //自定义接口，用于回调条目的点击事件
    public interface ItemClick {
        void onItemDel(int position);
        void onItemEdit(int position);
        void onItemClick(int position);
    }

}
